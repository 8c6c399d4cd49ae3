package com.valrivio.fuzeapp.ui.meetings.bus

/**
 * Posted when the user picks an attendee to chat with from the roster.
 */
data class ChatAttendeeSelectedEvent(val attendeeName: String)
