/*
 * Builds a meeting reminder notification that offers Ignore and Join actions and opens the meeting
 * link when tapped. The caller-supplied id serves as the notification id and as the request code
 * for the content and clear PendingIntents, so different meetings get separate entries.
 * cancelAll() cancels every id stored in global settings and then erases that stored list.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import java.util.List;

public class UpcomingMeetingNotification extends BaseNotification
{
    /**
     * Build notification
     */
    private UpcomingMeetingNotification(String meetingString, String title, int id) {
        super(FuzeApplication.getContext(),id);

        String contentTitle = StringUtils.getFormattedStringApplayer(R.string.lkid_is_about_to_start,
                title);

        // Example: a meetingString of "M" yields "M (" followed by the tap-to-join text and ")".
        String contentText = meetingString + " (" + StringUtils.getFormattedStringApplayer(R.string.lkid_tap_to_join) + ")";

        getBuilder().setContentTitle(contentTitle);
        getBuilder().setTicker(contentTitle);
        getBuilder().setContentText(contentText);
        getBuilder().setAutoCancel(true);
        getBuilder().setPriority(NotificationCompat.PRIORITY_DEFAULT);
        getBuilder().setSmallIcon(R.drawable.notification_newmessage);

        // Intent to join the meeting
        Intent intent = IntentUtils.buildIntentFromMeetingLink(getContext(), meetingString);
        // The Join action reuses the meeting intent with request code 0 and no flags. The content
        // intent below uses request code id with FLAG_UPDATE_CURRENT, which refreshes the extras
        // of an existing matching PendingIntent.
        PendingIntent joinPendingIntent = MAMPendingIntent.getActivity(getContext(), 0, intent, 0);

        getBuilder().addAction(0, getContext().getString(R.string.lkid_ignore),buildClearIntent(id));
        getBuilder().addAction(R.drawable.join_meeting_arrow, getContext().getString(R.string.lkid_join), joinPendingIntent);

        PendingIntent contentPendingIntent = MAMPendingIntent.getActivity(getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Set Intent on Build
        getBuilder().setContentIntent(contentPendingIntent);
    }

    public static void cancelAll() {

        // A null list means no ids were stored, so nothing is canceled and the stored value is
        // left untouched.
        List<Integer> rawIds = SettingManager.getInstance().getGlobalSettings().getRawEventItemHashCode();

        if(rawIds != null){
            for(Integer item:rawIds){
                cancel(item);
            }
            SettingManager.getInstance().getGlobalSettings().erasedRawEventItemHashCode();
        }
    }

    /**
     * Build PendingIntent that clears this notification
     */
    private PendingIntent buildClearIntent(int id) {
        Intent intent = IntentUtils.buildIntentToClearNotification(getContext(), id);
        // Using request code id keeps the clear intents for different meetings distinct.
        return MAMPendingIntent.getBroadcast(getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Static convenience method
     */
    public static UpcomingMeetingNotification make(String meetingString, String title, int id) {
        return new UpcomingMeetingNotification(meetingString, title, id);
    }

}
