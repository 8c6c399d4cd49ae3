package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;

import java.util.Collections;

/**
 * Reads the profile of a contact from the app database.
 */
public final class ProfileContactUtil {

    /** Receives the profile, or null when the contact could not be read. */
    public interface ProfileContactResultCallback {
        void onResult(ProfileContact profileContact);
    }

    private ProfileContactUtil() {
    }

    /**
     * Loads the item's profile through the activity's loader with id reqId and answers once, on
     * the main thread. An item that is not stored (no contact id) gets a profile of its own
     * name, number and chat account at once.
     */
    public static void getProfileContact(final Activity activity, final ContactsItem item, final int reqId,
                                         final ProfileContactResultCallback callback) {
        if (item.getContactId() <= 0) {
            callback.onResult(fromDetails(item.getDisplayName(), item.getPhoneNumber(), item.getIMAccount(), item.getNGAccount()));
            return;
        }
        activity.getLoaderManager().restartLoader(reqId, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(activity, FuzeContract.RawContacts.CONTENT_URI, new String[]{FuzeContract.RawContacts.DATA},
                        FuzeContract.RawContacts.CONTACT_ID + " = ? AND " + FuzeContract.RawContacts.DELETED + " = 0",
                        new String[]{String.valueOf(item.getContactId())}, FuzeContract.RawContacts.ID);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                ProfileContact profileContact = fromRawContacts(cursor, item.getContactId());
                if (profileContact != null) {
                    profileContact.setDisplayName(item.getDisplayName());
                    profileContact.setNgAccount(item.getNGAccount());
                    profileContact.setIMAccount(item.getIMAccount());
                }
                // One answer: later changes of the contact are not followed.
                new Handler(Looper.getMainLooper()).post(() -> activity.getLoaderManager().destroyLoader(reqId));
                callback.onResult(profileContact);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Nothing kept from the cursor.
            }
        });
    }

    /**
     * The stored contact with this id, else the one with this chat account, else one with this
     * number; null when none is stored. Blocking: run it off the main thread.
     */
    public static ProfileContact find(ContentResolver resolver, long contactId, String ngAccount, String phoneNumber) {
        String selection;
        String argument;
        if (contactId > 0) {
            selection = FuzeContract.Contacts.ID + " = ?";
            argument = String.valueOf(contactId);
        } else if (!TextUtils.isEmpty(ngAccount)) {
            selection = FuzeContract.Contacts.NG_ACCOUNT + " = ?";
            argument = ngAccount;
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            selection = FuzeContract.Contacts.PHONE_NUMBER + " = ?";
            argument = ContactOperationsManager.normalizeNumber(phoneNumber);
        } else {
            return null;
        }
        try (Cursor header = resolver.query(FuzeContract.Contacts.SEARCH_URI, null,
                selection + " AND " + FuzeContract.Contacts.DELETED + " = 0", new String[]{argument}, null)) {
            if (header == null || !header.moveToFirst()) {
                return null;
            }
            long id = header.getLong(header.getColumnIndexOrThrow(FuzeContract.Contacts.ID));
            ProfileContact profileContact;
            try (Cursor raw = resolver.query(FuzeContract.RawContacts.CONTENT_URI, new String[]{FuzeContract.RawContacts.DATA},
                    FuzeContract.RawContacts.CONTACT_ID + " = ? AND " + FuzeContract.RawContacts.DELETED + " = 0",
                    new String[]{String.valueOf(id)}, FuzeContract.RawContacts.ID)) {
                profileContact = fromRawContacts(raw, id);
            }
            if (profileContact != null) {
                profileContact.setDisplayName(header.getString(header.getColumnIndexOrThrow(FuzeContract.Contacts.DISPLAY_NAME)));
                profileContact.setNgAccount(header.getString(header.getColumnIndexOrThrow(FuzeContract.Contacts.NG_ACCOUNT)));
                profileContact.setIMAccount(header.getString(header.getColumnIndexOrThrow(FuzeContract.Contacts.MESSAGING_ACCOUNT)));
            }
            return profileContact;
        }
    }

    /**
     * A profile of what is known of someone not stored: name, number and chat accounts.
     */
    public static ProfileContact fromDetails(String displayName, String phoneNumber, String imAccount, String ngAccount) {
        ProfileContact profileContact = new ProfileContact();
        profileContact.setDisplayName(displayName);
        profileContact.setIMAccount(imAccount);
        profileContact.setNgAccount(ngAccount);
        if (!TextUtils.isEmpty(phoneNumber)) {
            RawContact rawContact = new RawContact();
            Phone phone = new Phone();
            phone.setOriginal(phoneNumber);
            rawContact.setPhones(Collections.singletonList(phone));
            profileContact.getRawContacts().add(rawContact);
        }
        return profileContact;
    }

    private static ProfileContact fromRawContacts(Cursor raw, long contactId) {
        if (raw == null || !raw.moveToFirst()) {
            return null;
        }
        ProfileContact profileContact = new ProfileContact();
        profileContact.setContactId(contactId);
        do {
            profileContact.getRawContacts().add(FuzeGsonUtil.getInstance().fromJson(raw.getString(0), RawContact.class));
        } while (raw.moveToNext());
        return profileContact;
    }
}
