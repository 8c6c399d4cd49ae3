/*
 * Plugs Email into the shared contact-info rows: the row's text is the address, its type an
 * EmailType, and the keyboard is a text one for email addresses.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.content.Context;
import android.text.InputType;

import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.type.contact.EmailType;

import java.util.List;

/** The email rows of the contact editor. */
public class EmailContactInfoAdapter extends ContactInfoAdapter<Email, EmailType> {

    public EmailContactInfoAdapter(Context context, List<Email> emails) {
        // Every EmailType is offered, in declaration order, as the shared adapter needs.
        super(emails, EmailType.values(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    String getValue(Email item) {
        return item.getAddress();
    }

    @Override
    void setValue(Email item, String value) {
        item.setAddress(value);
    }

    @Override
    EmailType getType(Email item) {
        return item.getType();
    }

    @Override
    void setType(Email item, EmailType type) {
        item.setType(type);
    }
}
