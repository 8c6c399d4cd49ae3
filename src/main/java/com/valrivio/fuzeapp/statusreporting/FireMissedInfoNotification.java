/*
 * Fills in a summary notification of unread activity that counts missed calls and unread messages.
 * With 2 and 1, for example, the text reads as the number 2, the lowercased missed-calls word, the
 * "and" string, the number 1 and the lowercased message word. It sets up the BaseNotification
 * builder under id 8 with a content intent that brings MainActivity to the front. The constructor
 * only fills in the builder, and cancel() clears the same id.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.PendingIntent;
import android.content.Context;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class FireMissedInfoNotification extends BaseNotification {

    public final static int MISSED_INFO_NOTIFICATION = 8;

    FireMissedInfoNotification(Context context, int missedCalls, int unreadMessages) {
        super(context, MISSED_INFO_NOTIFICATION);
        getBuilder().setContentTitle(context.getString(R.string.lkid_unread_activities));
        StringBuilder stringBuilder = new StringBuilder();
        // A count of zero or less is left out, so with both counts at zero the text is empty.
        if (missedCalls > 0) {
            stringBuilder
                    .append(missedCalls)
                    .append(" ")
                    .append(context.getString(missedCalls == 1 ? R.string.fuze_recents_call_status_missed_call : R.string.kmissedcalls).toLowerCase());
        }
        if (unreadMessages > 0) {
            // The joining word is added only when both parts are present.
            if (missedCalls > 0) {
                stringBuilder
                        .append(" ")
                        .append(context.getString(R.string.and))
                        .append(" ");
            }
            stringBuilder.append(unreadMessages)
                    .append(" ")
                    .append(context.getString(unreadMessages == 1 ? R.string.lkid_message : R.string.kmessages).toLowerCase());
        }
        getBuilder().setContentText(stringBuilder.toString());
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for request code 8 and refreshes
        // its extras.
        getBuilder().setContentIntent(MAMPendingIntent.getActivity(context,
                MISSED_INFO_NOTIFICATION,
                MainActivity.bringToFrontIntent(context, MISSED_INFO_NOTIFICATION),
                PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancel() {
        BaseNotification.cancel(MISSED_INFO_NOTIFICATION);
    }

    public static FireMissedInfoNotification with(Context context, int missedCalls, int unreadMessages) {
        return new FireMissedInfoNotification(context, missedCalls, unreadMessages);
    }
}
