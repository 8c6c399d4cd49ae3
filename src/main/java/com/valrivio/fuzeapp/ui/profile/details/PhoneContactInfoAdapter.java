/*
 * Adapts Phone to the generic rows of ContactInfoAdapter. Each row's text is the phone's original
 * number and its type is the phone's PhoneType. Every PhoneType value is offered as a choice, and
 * the field opens a phone keypad.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.content.Context;
import android.text.InputType;

import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.type.contact.PhoneType;

import java.util.List;

/** The phone rows of the contact editor. */
public class PhoneContactInfoAdapter extends ContactInfoAdapter<Phone, PhoneType> {

    public PhoneContactInfoAdapter(Context context, List<Phone> phones) {
        super(phones, PhoneType.values(), InputType.TYPE_CLASS_PHONE);
    }

    @Override
    String getValue(Phone item) {
        // The row shows and edits getOriginal, the number as the Phone stores it, and setValue
        // writes an edit back to the same field.
        return item.getOriginal();
    }

    @Override
    void setValue(Phone item, String value) {
        item.setOriginal(value);
    }

    @Override
    PhoneType getType(Phone item) {
        return item.getType();
    }

    @Override
    void setType(Phone item, PhoneType type) {
        item.setType(type);
    }
}
