/*
 * Turns a search row, a profile contact or plain lists of addresses and numbers into GuestDetails.
 * The two single-source overloads gather lists and pass them to check(emails, phones), which
 * decides by how many addresses there are: none shows a notice, one picks at once, several open a
 * chooser. mName is set by the entry point and read later in pick, possibly only after the chooser
 * is tapped.
 */
package com.valrivio.fuzeapp.ui.guest;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.guest.models.GuestDetails;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the details of a guest to invite from a contact: a guest is invited by e-mail, so a
 * contact without an address is refused, and one with several asks which to use.
 */
public class GuestContactPickerUtilDialog {

    /** Gets the details of the guest picked. */
    public interface GuestContactPickerCallback {
        /**
         * Called once per successful pick, never for a contact without an address.
         */
        void onGuestPicked(GuestDetails guestDetails);
    }

    private final Activity mActivity;
    private final GuestContactPickerCallback mCallback;
    private String mName;

    public GuestContactPickerUtilDialog(Activity activity, GuestContactPickerCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /** A search row: a typed address, or a contact's address or number. */
    public void check(ContactsItem item) {
        // Rows of mime type "email.unknown" pass no name, so pick leaves the guest's name fields
        // unset.
        mName = "email.unknown".equals(item.getMimeType()) ? null : item.getDisplayName();
        List<String> emails = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        // A search row yields at most one address and one number, each added only when present.
        if (item.getEmail() != null) {
            emails.add(item.getEmail());
        }
        if (item.getPhoneNumber() != null) {
            phones.add(item.getPhoneNumber());
        }
        check(emails, phones);
    }

    public void check(ProfileContact contact) {
        mName = contact.getDisplayName();
        List<String> emails = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        for (Email email : contact.getEmails()) {
            emails.add(email.getAddress());
        }
        for (Phone phone : contact.getPhones()) {
            phones.add(phone.getOriginal());
        }
        check(emails, phones);
    }

    /**
     * This overload does not set mName. Called directly, it uses whatever name the last check
     * left, or null.
     */
    public void check(List<String> emails, List<String> phones) {
        if (emails.isEmpty()) {
            FuzeMaterialDialog.with(mActivity).setMessage(R.string.guest_needs_email).setCancelButtonVisibility(false).show();
        } else if (emails.size() == 1) {
            pick(emails.get(0), phones);
        } else {
            // The same phone list goes to pick whichever address is chosen. Dismissing the chooser
            // calls nothing back.
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.guest_pick_email)
                    .setItems(emails.toArray(new String[0]), (dialog, which) -> pick(emails.get(which), phones))
                    .show();
        }
    }

    /**
     * Only the first number is kept, and null when there is none. A name of three words gives the
     * first word as first name and the other two as last name, through setName.
     */
    private void pick(String email, List<String> phones) {
        GuestDetails guest = new GuestDetails();
        if (mName != null) {
            guest.setName(mName);
        }
        guest.setEmail(email);
        guest.setPhoneNumber(phones.isEmpty() ? null : phones.get(0));
        mCallback.onGuestPicked(guest);
    }
}
