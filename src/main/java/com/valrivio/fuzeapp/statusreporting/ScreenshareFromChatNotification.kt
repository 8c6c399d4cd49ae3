package com.valrivio.fuzeapp.statusreporting

/**
 * The notice that a chat contact shares a screen; it goes away when the meeting is joined.
 */
class ScreenshareFromChatNotification {
    companion object {
        private val NOTIFICATION_ID = ScreenshareFromChatNotification::class.java.simpleName.hashCode()

        fun clear() {
            BaseNotification.cancel(NOTIFICATION_ID)
        }
    }
}
