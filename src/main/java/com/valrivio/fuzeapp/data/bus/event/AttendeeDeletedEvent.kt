package com.valrivio.fuzeapp.data.bus.event

import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee

/**
 * Attendee deleted event wrapper
 */
data class AttendeeDeletedEvent(val attendeeId: Long, val attendee: MeetingAttendee)
