/*
 * Builds the incoming phone call notification under id 14 with Decline and Answer actions, each
 * broadcasting the call id, and an open-app tap target. getInstance makes a new object per call,
 * execute() runs the base behaviour and then adds id 14 to DismissFallbackHelper, and clear()
 * cancels id 14.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.statusreporting.helpers.DismissFallbackHelper;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class OnRingingNotification extends BaseCallNotification
{
    public static final int ONRINGING_NOTIFICATION = 14;
    public static final String DECLINE_KEY = "decline";
    public static final String ACCEPT_KEY = "accept";
    /**
     * Extra key under which both action broadcasts carry the call id.
     */
    public static final String INTENT_CALL_ID = "call_id";

    private OnRingingNotification(int callId)
    {
        super(ONRINGING_NOTIFICATION, callId);

        String notificationText = context.getString(R.string.fuze_recents_call_status_incoming_call);

        normalNotificationBuilder.setContentTitle(getPhoneNumberDisplay());
        normalNotificationBuilder.setContentText(notificationText);
        normalNotificationBuilder.setTicker(notificationText);
        normalNotificationBuilder.setAutoCancel(false);
        // Default vibration and this priority apply to systems before Oreo; on later versions the
        // channel's settings take over.
        normalNotificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        normalNotificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // Actions appear in the order added, so Decline comes before Answer.
        normalNotificationBuilder.addAction(R.drawable.hangup, context.getString(R.string.kdecline), createDeclinePendingIntent(callId));
        normalNotificationBuilder.addAction(R.drawable.call_answer_button, context.getString(R.string.kanswer), createAcceptPendingIntent(callId));
        normalNotificationBuilder.setContentIntent(getOpenPendingIntent());
    }

    public static void clear()
    {
        BaseNotification.cancel(ONRINGING_NOTIFICATION);
    }

    /**
     * Accept and decline share request code 0 but differ in action. FLAG_UPDATE_CURRENT makes an
     * existing PendingIntent for the same action take the current call_id extra.
     */
    private PendingIntent createAcceptPendingIntent(int callId)
    {
        Intent intent = new Intent(OnRingingNotification.ACCEPT_KEY);
        intent.putExtra(OnRingingNotification.INTENT_CALL_ID, callId);
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createDeclinePendingIntent(int callId)
    {
        Intent intent = new Intent(OnRingingNotification.DECLINE_KEY);
        intent.putExtra(OnRingingNotification.INTENT_CALL_ID, callId);
        // Same request code and flag as accept; only the action differs, so the two PendingIntents
        // stay separate while each picks up the latest call id.
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static OnRingingNotification getInstance(int callId)
    {
        return new OnRingingNotification(callId);
    }

    @Override
    public void execute()
    {
        super.execute();
        // Added only after the base execute() has run.
        DismissFallbackHelper.getInstance().add(ONRINGING_NOTIFICATION);
    }
}
