/*
 * Builds the ongoing screen-share notification, posted under fixed id 9, whose tap sends a
 * broadcast with action stop_ss carrying the call id. Callers get an instance from with() and then
 * call show() or getNotification(). clear() removes the notification by id without needing an
 * instance.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.R;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class ScreenShareNotification extends BaseNotification {

    public static final String STOP_SS_KEY = "stop_ss";
    public static final String INTENT_CALL_ID = "call_id_intent";
    public static final int NOTIFICATION_ID = 9;

    private ScreenShareNotification(Context ctx, int callId) {
        super(ctx, NOTIFICATION_ID, true);

        getBuilder().setContentTitle(ctx.getString(R.string.lkid_performance_screen_share));
        getBuilder().setContentText(ctx.getString(R.string.fuzeloc_tap_to_stop_ss));
        // Tapping the notification body fires the stop broadcast built below rather than opening a
        // screen.
        getBuilder().setContentIntent(buildStopIntent(callId));
        getBuilder().setSmallIcon(R.drawable.screenshare_white);

        setOngoing(true);
    }

    public static void clear() {
        BaseNotification.cancel(NOTIFICATION_ID);
    }

    private PendingIntent buildStopIntent(int callId) {
        Intent intent = new Intent(STOP_SS_KEY);
        intent.putExtra(INTENT_CALL_ID, callId);
        // Receivers of the stop_ss action find the call id as an int extra under INTENT_CALL_ID.
        return MAMPendingIntent.getBroadcast(getContext(), 0, intent, 0);
    }

    public static ScreenShareNotification with(Context ctx, int callId) {
        return new ScreenShareNotification(ctx, callId);
    }

    @Override
    public Notification getNotification() {
        return getBuilder().build();
    }

    @Override
    public void show() {
        super.show(true);
    }
}
