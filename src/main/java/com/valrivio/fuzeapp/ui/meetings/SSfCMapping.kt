package com.valrivio.fuzeapp.ui.meetings

/**
 * Meetings started as screen share from a chat: meeting id to the chat user it was shared with.
 */
object SSfCMapping {
    val meetingChatMapping: MutableMap<String, String> = HashMap()
}
