/*
 * Shows an ongoing notification for the meeting the user is in, and keeps its mute action in step
 * with the call. The init block sets the title and a content text taken from the meeting name,
 * which is cut at the first '?' and formatted when it is a basic meeting id. Tapping the
 * notification and tapping its action each send a broadcast whose action string is OPEN_KEY or
 * MUTE_KEY. Each update call rebuilds the action list and reposts, and clear cancels by the shared
 * id.
 */
package com.valrivio.fuzeapp.statusreporting

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils
import com.valrivio.fuzemeeting.applayer.model.Application
import com.microsoft.intune.mam.client.app.MAMPendingIntent

class ActiveMeetingNotification(context: Context, meetingName: String) : BaseNotification(
    context,
    NOTIFICATION_ID, true
) {
    @SuppressLint("RestrictedApi")
    fun NotificationCompat.Builder.clearActions() {
        // Emptying the builder's restricted action list lets update rebuild the actions; without
        // it each call would add another mute button.
        mActions.clear()
    }

    private fun createActionIntent(actionName: String): PendingIntent {
        val intent = Intent(actionName)
        // Intents with different actions do not match, so the "open" and "mute" broadcasts stay
        // separate PendingIntents even though both use request code 0.
        return MAMPendingIntent.getBroadcast(context, 0, intent, 0)
    }

    override fun show() {
        show(true)
    }

    fun update(isMuted: Boolean, showMuteOption: Boolean) {
        // When showMuteOption is false, the reposted notification has no actions at all.
        builder.clearActions()
        if (showMuteOption) {
            val muteStringRes = if (isMuted) R.string.lkid_unmute else R.string.lkid_mute
            builder.addAction(
                0,
                context.getString(muteStringRes),
                createActionIntent(MUTE_KEY)
            )
        }
        show()
    }

    companion object Static {
        /**
         * The id comes from the class name's hash, so every instance and the static clear() refer
         * to the same notification.
         */
        val NOTIFICATION_ID = ActiveMeetingNotification::class.java.simpleName.hashCode()
        const val OPEN_KEY = "open"
        const val MUTE_KEY = "mute"
        @JvmStatic
        fun clear() {
            BaseNotification.cancel(NOTIFICATION_ID)
        }
    }

    init {
        builder.setContentTitle(context.getString(R.string.fuzeloc_generic_activemeeting))
        var meetingNameSubstring = meetingName
        // For example, "12345?pwd=x" gives "12345", while a name without '?' is used unchanged.
        val index = meetingName.indexOf('?')
        if (index >= 0) {
            meetingNameSubstring = meetingName.substring(0, index)
        }
        val formattedName = if (MeetingUtils.isBasicMeetingId(meetingNameSubstring)) Application()
            .fetchFormattedMeeting(meetingNameSubstring) else meetingNameSubstring
        builder.setContentText(formattedName)
        builder.setContentIntent(createActionIntent(OPEN_KEY))
        builder.setSmallIcon(R.drawable.logo_white)
        builder.setAutoCancel(false)
        setOngoing(true)
    }
}
