/*
 * Loads missed calls from the call history provider on a background thread and hands them to a
 * callback on the main thread. getUnreadMissedCalls() starts a MissedCallsLoadTask. Its
 * doInBackground turns each query row into an UnreadMessage, and onPostExecute delivers the list.
 * The query keeps only missed calls newer than the last call-log sync timestamp held in global
 * settings.
 */
package com.valrivio.fuzeapp.statusreporting.helpers;

import android.database.Cursor;
import android.os.AsyncTask;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallState;
import com.valrivio.fuzeapp.statusreporting.models.UnreadMessage;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;

import java.util.ArrayList;
import java.util.List;

public class UnreadMissedCallsHelper {

    /**
     * Returns a new helper on every call, since the helper holds no state.
     */
    public static UnreadMissedCallsHelper getInstance() {
        return new UnreadMissedCallsHelper();
    }

    public final void getUnreadMissedCalls(UnreadMissedHelperCallback callback){
        new MissedCallsLoadTask(callback).execute();
    }

    /**
     * As a static nested class the task holds no reference to the helper instance, only to the
     * callback.
     */
    private static class MissedCallsLoadTask extends AsyncTask<Void, Void, List<UnreadMessage>>{
        private UnreadMissedHelperCallback callback;

        public MissedCallsLoadTask(UnreadMissedHelperCallback callback) {
            this.callback = callback;
        }

        @Override
        protected List<UnreadMessage> doInBackground(Void... params) {
            List<UnreadMessage> unreadHistoryList = new ArrayList<>();
            Cursor cursor = null;
            // The selection's parentheses are unbalanced on their own. They form valid SQL only
            // once the text is enclosed in one pair of parentheses, which turns the tail into
            // GROUP BY (_id) so that each _id gives one row. The arguments bind in order to
            // history_mime, history_info5 and history_timestamp.
            try {
                // missed calls since the last call log sync, grouped by _id, newest first
                cursor = MAMContentResolverManagement.query(
                        FuzeApplication.getContext().getContentResolver(),
                        FuzeContract.History.CONTENT_CONTACTS_URI,
                        null,
                        "history_mime = ? AND history_info5=? AND history_timestamp>? ) GROUP BY (_id",
                        new String[]{"call",
                                String.valueOf(CallState.missed),
                                String.valueOf(SettingManager.getInstance().getGlobalSettings().getCallLogsTimestampLastSynced())},
                        "history_timestamp DESC"
                );

                // A null cursor or zero rows skips the loop, so the callback receives an empty
                // list rather than null.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long contactId = cursor.getLong(cursor.getColumnIndex("rawcontact_contact_id"));
                        String contactPhoto = cursor.getString(cursor.getColumnIndex("contact_picture"));
                        String contactName = cursor.getString(cursor.getColumnIndex("contact_displayname"));
                        String number = cursor.getString(cursor.getColumnIndex("history_info1"));
                        String contactRsa = cursor.getString(cursor.getColumnIndex("contact_messaging_account"));
                        String contactChatAccount = cursor.getString(cursor.getColumnIndex("contact_messaging_ng_account"));

                        // The second field is always an empty string here; the phone number comes
                        // from history_info1.
                        UnreadMessage unreadMessage = new UnreadMessage(contactName,
                                "",
                                contactId,
                                contactPhoto,
                                number,
                                contactRsa,
                                contactChatAccount);
                        unreadHistoryList.add(unreadMessage);

                        cursor.moveToNext();
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return unreadHistoryList;
        }

        @Override
        protected void onPostExecute(List<UnreadMessage> unreadMessages) {
            super.onPostExecute(unreadMessages);

            if(callback != null){
                callback.onResult(unreadMessages);
            }
        }
    }

    public interface UnreadMissedHelperCallback{
        void onResult(List<UnreadMessage> unreadList);
    }
}
