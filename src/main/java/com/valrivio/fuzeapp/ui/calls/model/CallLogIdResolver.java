package com.valrivio.fuzeapp.ui.calls.model;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.valrivio.fuzeapp.data.provider.FuzeContract;

/**
 * Finds the id of the latest call log entry with a number, through a loader of the activity.
 */
public class CallLogIdResolver implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface Callback {
        /**
         * The call log id, or null when the history holds no call with that number.
         */
        void onCallLogIdResolved(String callId);
    }

    private static final int LOADER_ID = 5401;

    private final Activity activity;
    private final String phoneNumber;
    private final Callback callback;
    private boolean resolved;

    public CallLogIdResolver(Activity activity, String phoneNumber, Callback callback) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    public void restartLoader() {
        resolved = false;
        activity.getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(activity, FuzeContract.History.CONTENT_URI, new String[] {"history_id"},
                "history_mime = ? AND history_info1 = ?", new String[] {"call", String.valueOf(phoneNumber)},
                "history_timestamp DESC");
    }

    /**
     * Answers once per restart; later reloads of the same loader are ignored.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (resolved) {
            return;
        }
        resolved = true;
        callback.onCallLogIdResolved(cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
