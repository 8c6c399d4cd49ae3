package com.valrivio.fuzeapp.statusreporting

import com.valrivio.fuzeapp.controller.FuzeConversation
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary

/**
 * One conversation in the chat summary notification: who it is with and its new messages.
 */
class NotificationItem(private val conversation: FuzeConversation, private val summary: CachedContactSummary) {
    private val messages = ArrayList<Message>()

    fun getConversation() = conversation

    fun getSummary() = summary

    fun getKind() = conversation.conversation.kind

    fun getMessages(): List<Message> = messages

    fun getUnreadCount() = messages.size

    /**
     * Posting time of the newest message, 0 without messages.
     */
    fun getTimestamp() = messages.maxOfOrNull { it.postedAt } ?: 0L

    /**
     * Adds the message unless one with the same id is already there.
     */
    fun addMessage(message: Message) {
        if (messages.none { it.id == message.id }) {
            messages.add(message)
        }
    }
}
