/*
 * Builds an ongoing notification that shows the conversation name and a walkie-talkie status line,
 * with one action that broadcasts the TURN_OFF_KEY action. The constructor fills the base builder,
 * updateContentText swaps the status line and re-posts, and clear cancels the notification by its
 * shared ID without needing an instance.
 */
package com.valrivio.fuzeapp.statusreporting

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valrivio.fuzeapp.R
import com.microsoft.intune.mam.client.app.MAMPendingIntent

class WalkieTalkieNotification(context: Context, conversationName: String) : BaseNotification(
    context, NOTIFICATION_ID, true
) {
    init {
        builder.setContentTitle(conversationName)
        builder.setContentText(context.getString(R.string.ptt_wt_mode_on))
        builder.setSmallIcon(R.drawable.logo_white)
        builder.setAutoCancel(false)
        builder.addAction(
            0,
            context.getString(R.string.ptt_turn_off_wt_mode),
            createPendingIntent(TURN_OFF_KEY)
        )
        setOngoing(true)
    }

    private fun createPendingIntent(action: String): PendingIntent {
        val intent = Intent(action)
        return MAMPendingIntent.getBroadcast(context, 0, intent, 0)
    }

    override fun show() {
        show(true)
    }

    fun updateContentText(text: String) {
        builder.setContentText(text)
        // Re-posting is what makes the new text visible, since changing the builder alone does not
        // update the shown notification.
        show()
    }

    companion object Static {
        /**
         * The broadcast action sent by the turn-off action of the notification
         */
        const val TURN_OFF_KEY = "turnoff"
        /**
         * Derived from the class's simple name, so every instance and clear() use the same ID.
         */
        @JvmField val NOTIFICATION_ID = WalkieTalkieNotification::class.java.simpleName.hashCode()
        fun getNOTIFICATION_ID() = NOTIFICATION_ID

        @JvmStatic
        fun clear() {
            BaseNotification.cancel(getNOTIFICATION_ID())
        }
    }
}
