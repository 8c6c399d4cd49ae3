/*
 * The owning activity must pass its onActivityResult calls to this class. pickContacts opens the
 * picker under a fixed request code. When the picker answers, the chosen contact's row gives its
 * id and name, and two queries on the data tables then collect that contact's numbers and
 * addresses. The callback is told after all three queries have finished, on the thread that
 * delivered the result.
 */
package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a contact from the phone's own address book (the system's contact picker) and reads its
 * name, numbers and e-mail addresses.
 */
public class NativeContactsUtils {

    /**
     * Tells this picker's answer apart from other results the activity passes in, so it must
     * differ from the request codes the activity uses elsewhere.
     */
    private static final int REQUEST_PICK_CONTACT = 3412;

    /** Gets the contact picked. */
    public interface NativeContactsResultCallback {
        void onContactPicked(String name, List<String> phones, List<String> emails);
    }

    private final Activity mActivity;
    /**
     * May stay null, in which case a picked contact is read and then dropped.
     */
    private NativeContactsResultCallback mCallback;

    public NativeContactsUtils(Activity activity) {
        mActivity = activity;
    }

    public void setCallback(NativeContactsResultCallback callback) {
        mCallback = callback;
    }

    public void pickContacts() {
        mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
    }

    /** Reads the contact the picker answered with, and tells the callback. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request's result, or an answer without a contact URI ends here
        // with no callback.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String name = null;
        String id = null;
        // The projection fixes the indexes read below: 0 is the id and 1 the display name.
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor contact = mActivity.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            if (contact != null && contact.moveToFirst()) {
                id = contact.getString(0);
                name = contact.getString(1);
            }
        }
        // A contact URI that matches no row gives no callback.
        if (id == null) {
            return;
        }
        // Either list may be empty; a contact with no numbers or addresses still reaches the
        // callback.
        List<String> phones = read(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        List<String> emails = read(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
        if (mCallback != null) {
            mCallback.onContactPicked(name, phones, emails);
        }
    }

    /**
     * Reads the one column from every data row whose contact-id column equals contactId, in the
     * provider's order. The id goes in as a bound argument, not into the SQL text.
     */
    private List<String> read(Uri uri, String column, String contactColumn, String contactId) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{column}, contactColumn + " = ?",
                new String[]{contactId}, null)) {
            // A null cursor gives an empty list, not an error.
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
