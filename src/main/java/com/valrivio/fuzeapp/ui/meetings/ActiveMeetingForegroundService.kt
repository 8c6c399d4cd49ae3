/*
 * Keeps the app running in the foreground during an active meeting and shows an
 * ActiveMeetingNotification for it. A start command reads the meeting id from the intent, builds
 * the notification and promotes the service to the foreground. Bound clients get the instance
 * through LocalBinder, then push mute and connection state with update and end everything with
 * stop. update does nothing until a start command has created the notification.
 */
package com.valrivio.fuzeapp.ui.meetings

import android.content.Intent
import android.os.IBinder
import com.valrivio.fuzeapp.statusreporting.ActiveMeetingNotification
import com.microsoft.intune.mam.client.app.MAMService
import com.microsoft.intune.mam.client.os.MAMBinder

class ActiveMeetingForegroundService : MAMService() {
    companion object {
        const val MEETING_ID = "meetingId"
    }

    private val binder = LocalBinder()
    private var notification: ActiveMeetingNotification? = null

    inner class LocalBinder: MAMBinder() {
        val service: ActiveMeetingForegroundService
          get() = this@ActiveMeetingForegroundService
    }

    override fun onMAMBind(intent: Intent): IBinder {
        return binder
    }

    override fun onMAMStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra gives an empty id, and so does the null intent a sticky restart
        // delivers.
        val meetingId = intent?.getStringExtra(MEETING_ID) ?: ""
        notification = ActiveMeetingNotification(this, meetingId)
        startForeground(ActiveMeetingNotification.NOTIFICATION_ID, notification?.getNotification())
        return START_STICKY
    }

    fun update(audioMuted: Boolean, audioConnected: Boolean) {
        notification?.update(audioMuted, audioConnected)
    }

    fun stop() {
        stopSelf()
        ActiveMeetingNotification.clear()
    }
}
