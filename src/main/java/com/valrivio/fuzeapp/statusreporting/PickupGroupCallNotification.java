/*
 * Builds the incoming pickup-group call notification on BaseNotification's builder from one
 * PickupGroupEvent. Callers get an instance through with, since the constructor is private, and
 * remove it through clear, which cancels the shared NOTIFICATION_ID. Each button gets a broadcast
 * PendingIntent from action.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupEvent;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

/**
 * A call ringing one of the user's pickup groups, under the ringing id 14 (a call answered
 * elsewhere replaces it): who calls, for which group, and answer, decline and ignore. The buttons
 * broadcast ANSWER_KEY or DECLINE_KEY with the call id; the pickup-groups manager receives them.
 */
public class PickupGroupCallNotification extends BaseNotification {

    public static final int NOTIFICATION_ID = 14;
    public static final String ANSWER_KEY = "pickup_answer";
    public static final String DECLINE_KEY = "pickup_decline";
    public static final String INTENT_CALL_ID = "call_id";

    private PickupGroupCallNotification(Context context, PickupGroupEvent event) {
        super(context, NOTIFICATION_ID);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pickup_group_call_notification);
        // The name wins when present; with an empty name the number is shown here and again in
        // call_recipient.
        String caller = TextUtils.isEmpty(event.getCallerIdName()) ? event.getCallerIdNumber() : event.getCallerIdName();
        views.setTextViewText(R.id.caller_name, caller);
        views.setTextViewText(R.id.group_name, context.getString(R.string.pickup_group_call, event.getGroupName()));
        views.setTextViewText(R.id.call_recipient, event.getCallerIdNumber());
        views.setViewVisibility(R.id.recipient_presence, View.GONE);
        views.setOnClickPendingIntent(R.id.answer_call, action(context, ANSWER_KEY, event));
        views.setOnClickPendingIntent(R.id.decline_call, action(context, DECLINE_KEY, event));
        // Ignore sends the same DECLINE_KEY broadcast with the same request code as decline, so
        // the two buttons fire identical intents.
        views.setOnClickPendingIntent(R.id.ignore_call, action(context, DECLINE_KEY, event));
        // The same RemoteViews serve as both the collapsed and the heads-up layout; ongoing means
        // the user cannot swipe it away, so it stays until clear or a replacement posts under id
        // 14.
        getBuilder().setSmallIcon(R.drawable.notification_call)
                .setContentTitle(caller)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(views)
                .setCustomHeadsUpContentView(views)
                .setOngoing(true);
    }

    public static PickupGroupCallNotification with(Context context, PickupGroupEvent event) {
        return new PickupGroupCallNotification(context, event);
    }

    public static void clear() {
        BaseNotification.cancel(NOTIFICATION_ID);
    }

    private static PendingIntent action(Context context, String action, PickupGroupEvent event) {
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(INTENT_CALL_ID, event.getCallId());
        // The request code comes from the action string, so answer and decline get separate
        // PendingIntents. FLAG_UPDATE_CURRENT puts this event's call id into an existing matching
        // PendingIntent, so buttons left over from an earlier event send the newest call id.
        return MAMPendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
