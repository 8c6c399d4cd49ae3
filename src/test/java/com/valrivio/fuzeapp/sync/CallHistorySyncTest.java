/*
 * Signs in, syncs the account once through SyncHelper.performSync, then reads the results back
 * through the app's ContentResolver and Robolectric's ShadowNotificationManager. addContact stores
 * one of the numbers the sync brings before the sync runs, and history() flattens the history
 * table into a single string that one assert can compare. After the first check, all notifications
 * are cancelled and a second sync runs on the same data. That second sync must post nothing, so
 * entries already written are not announced again.
 */
package com.valrivio.fuzeapp.sync;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.statusreporting.FireMissedInfoNotification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** The account sync brings Alice's call log and voicemails from Citadel into the history, and tells of the new ones once. */
@RunWith(RobolectricTestRunner.class)
public class CallHistorySyncTest {

    /**
     * Runs once before any test in the class, so the server answers the login and both syncs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void aSyncWritesTheHistoryAndASecondOneBringsNothingNew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FuzeConnectionManager.getInstance().init();
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        // This number also appears among the synced calls and voicemails.
        addContact(app, "Bob Baker", "+15550100201");

        new SyncHelper(app).performSync(new SyncResult(), AccountHelper.getInstance().getAccount(), new Bundle());
        // Runs the tasks the sync posted to the main looper, so notifications queued there exist
        // before the asserts.
        ShadowLooper.idleMainLooper();

        // history() sorts by mime and then newest first, so every "call" row comes before every
        // "voicemail" row. Calls show their state and voicemails their unread flag, for example
        // "voicemail 1" for an unread one.
        assertEquals("call missed +15550100201, call incoming +15550100202, call outgoing +15550123456, "
                + "voicemail 1 +15550100201, voicemail 0 +15550100203", history());
        // Only the single missed entry is counted in the missed-info notification's text.
        assertEquals("1 missed call", shadowOf(notifications.getNotification(
                FireMissedInfoNotification.MISSED_INFO_NOTIFICATION)).getContentText().toString());
        // The notification under this id is not there at once, so the test polls for it.
        waitUntil(() -> notifications.getNotification(6317) != null);

        manager.cancelAll();
        new SyncHelper(app).performSync(new SyncResult(), AccountHelper.getInstance().getAccount(), new Bundle());
        // Advances the looper clock by a second as well, so posts delayed up to that long also run
        // before the count.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, notifications.size());
    }

    /** A contact of Alice's with one phone number, as the contacts store keeps it. */
    private static void addContact(Application app, String name, String number) {
        // The three inserts must run in this order, because each row needs the id parsed from the
        // previous insert's URI. The raw contact points at the contact, and the phone data row
        // points at both.
        ContentValues values = new ContentValues();
        values.put(FuzeContract.Contacts.DISPLAY_NAME, name);
        long contactId = ContentUris.parseId(app.getContentResolver().insert(FuzeContract.Contacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put(FuzeContract.RawContacts.CONTACT_ID, contactId);
        long rawId = ContentUris.parseId(app.getContentResolver().insert(FuzeContract.RawContacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put(FuzeContract.Data.RAW_CONTACT_ID, rawId);
        values.put(FuzeContract.Data.CONTACT_ID, contactId);
        values.put(FuzeContract.Data.TYPE, FuzeContract.Data.TYPE_PHONE);
        values.put(FuzeContract.Data.VALUE, number);
        app.getContentResolver().insert(FuzeContract.Data.CONTENT_URI, values);
    }

    /** The history newest first: mime, state (calls) or unread flag (voicemails), number. */
    private static String history() {
        // A separator is added only once something is already in the builder, so the first entry
        // has no leading comma.
        StringBuilder entries = new StringBuilder();
        // The projection order fixes the column indices 0 to 3 read below.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FuzeContract.History.CONTENT_URI,
                new String[] {"history_mime", "history_info5", "history_info13", "history_info1"}, null, null,
                "history_mime, history_timestamp DESC")) {
            while (cursor.moveToNext()) {
                // A row with mime call, state missed and number +15550100201 becomes "call missed
                // +15550100201".
                entries.append(entries.length() > 0 ? ", " : "").append(cursor.getString(0)).append(' ')
                        .append(cursor.getString(0).equals("call") ? cursor.getString(1) : cursor.getString(2))
                        .append(' ').append(cursor.getString(3));
            }
        }
        return entries.toString();
    }
}
