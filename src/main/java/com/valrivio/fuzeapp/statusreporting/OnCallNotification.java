/*
 * Builds the ongoing-call notification under id 7, with a hang-up action and a tap target that
 * opens the app; getInstance makes a new object each time and clear() cancels id 7.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.valrivio.fuzeapp.R;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class OnCallNotification extends BaseCallNotification
{
    public static final int ONCALL_NOTIFICATION = 7;

    /**
     * Also used by the video ringing notification for its hang-up button and receiver filter.
     */
    public static final String HANGUP_KEY = "hangup";
    public static final String SWITCH_CALL = "switchcall";
    public static final String BRING_IT_UP = "bringitup";

    private OnCallNotification(int callId)
    {
        super(ONCALL_NOTIFICATION, callId);

        String notificationText = context.getString(R.string.call_notification_message);

        normalNotificationBuilder.setContentTitle(getPhoneNumberDisplay());
        normalNotificationBuilder.setContentText(notificationText);
        normalNotificationBuilder.setTicker(notificationText);
        normalNotificationBuilder.setAutoCancel(false);
        normalNotificationBuilder.addAction(R.drawable.hangup, context.getString(R.string.call_notification_hang_up), createHangupPendingIntent());
        normalNotificationBuilder.setContentIntent(getOpenPendingIntent());
    }

    public static void clear()
    {
        BaseNotification.cancel(ONCALL_NOTIFICATION);
    }

    private PendingIntent createHangupPendingIntent()
    {
        Intent intent = new Intent(OnCallNotification.HANGUP_KEY);
        // Request code 0 and flags 0: an existing PendingIntent for the same action is reused
        // unchanged. No package is set on this broadcast.
        return MAMPendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static OnCallNotification getInstance(int callId)
    {
        return new OnCallNotification(callId);
    }

    /**
     * Builds a new Notification from the builder on each call without posting it.
     */
    public Notification getNotification()
    {
        return normalNotificationBuilder.build();
    }
}
