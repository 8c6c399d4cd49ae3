/*
 * Schedules and cancels one-shot wake-up alarms that send an action string to FuzeCentralService
 * through a service PendingIntent. Subclasses act as service delegates: they call scheduleAlarm
 * with a delay and an action, and cancelAlarm with the same action, and both build the same intent
 * so a cancel matches what was scheduled.
 */
package com.valrivio.fuzeapp.communication.command;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.communication.interfaces.ServiceDelegate;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public abstract class ServiceAlarmScheduler implements ServiceDelegate {

    private final AlarmManager alarmManager;
    private final Context context;

    ServiceAlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Request code 0 and an intent that differs only by action give each action its own
     * PendingIntent, and repeated calls with one action reuse it.
     */
    private PendingIntent createPendingIntent(Context context, String action) {
        return MAMPendingIntent.getService(context.getApplicationContext(), 0, createServiceIntent(context, action), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent createServiceIntent(Context context, String action) {
        Intent intent = new Intent(context.getApplicationContext(), FuzeCentralService.class);
        intent.setAction(action);
        return intent;
    }

    void cancelAlarm(String action) {
        alarmManager.cancel(createPendingIntent(this.context, action));
    }

    /**
     * The interval is in milliseconds from the wall clock, so 30000 at time T fires at T+30000 and
     * wakes the device; calling again with the same action replaces the pending alarm.
     */
    void scheduleAlarm(long interval, String action) {
        long triggerAtMillis = System.currentTimeMillis() + interval;
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, createPendingIntent(this.context, action));
    }

    protected Context getContext() {
        return this.context;
    }
}
