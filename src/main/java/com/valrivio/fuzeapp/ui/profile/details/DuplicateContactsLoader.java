package com.valrivio.fuzeapp.ui.profile.details;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for stored contacts a contact being saved would duplicate: by name (loader id 0) and by
 * number (loader id 1). The contact being edited is left out. Each check answers once, on the
 * main thread, with a search cursor (FuzeContract.Contacts.SEARCH_URI).
 */
public class DuplicateContactsLoader {

    /** Told of each check's result. */
    public interface Listener {
        void onLoadFinished(Loader<Cursor> loader, Cursor cursor);
    }

    private static final int NAMES = 0;
    private static final int NUMBERS = 1;

    private final Activity mActivity;
    private final Listener mListener;
    private final ProfileContact mOriginal;

    public DuplicateContactsLoader(Activity activity, Listener listener, ProfileContact original) {
        mActivity = activity;
        mListener = listener;
        mOriginal = original;
    }

    /** Contacts with this name, any case. */
    public void checkNames(String name) {
        load(NAMES, FuzeContract.Contacts.DISPLAY_NAME + " = ? COLLATE NOCASE", new String[]{name});
    }

    /** Contacts with one of these numbers (as they are looked up); none for a null or empty list. */
    public void checkNumbers(ArrayList<String> numbers) {
        List<String> normalized = new ArrayList<>();
        if (numbers != null) {
            for (String number : numbers) {
                if (!TextUtils.isEmpty(number)) {
                    normalized.add(ContactOperationsManager.normalizeNumber(number.trim()));
                }
            }
        }
        String placeholders = TextUtils.join(",", java.util.Collections.nCopies(normalized.size(), "?"));
        load(NUMBERS, normalized.isEmpty() ? "0" : FuzeContract.Contacts.PHONE_NUMBER + " IN (" + placeholders + ")",
                normalized.toArray(new String[0]));
    }

    private void load(int id, String selection, String[] args) {
        List<String> arguments = new ArrayList<>(java.util.Arrays.asList(args));
        String where = "(" + selection + ") AND " + FuzeContract.Contacts.DELETED + " = 0";
        if (mOriginal != null && mOriginal.getContactId() > 0) {
            where += " AND " + FuzeContract.Contacts.ID + " != ?";
            arguments.add(String.valueOf(mOriginal.getContactId()));
        }
        CursorLoader loader = new CursorLoader(mActivity, FuzeContract.Contacts.SEARCH_URI, null, where,
                arguments.toArray(new String[0]), FuzeContract.Contacts.DISPLAY_NAME);
        loader.registerListener(id, (done, cursor) -> {
            // One answer: the loader stops following the contacts (its cursor stays open).
            done.stopLoading();
            mListener.onLoadFinished(done, cursor);
        });
        loader.startLoading();
    }
}
