package com.valrivio.fuzeapp.data.bus.event

import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee

/**
 * Attendee updated event wrapper
 */
data class AttendeeUpdatedEvent(val attendeeId: Long, val attendee: MeetingAttendee)
