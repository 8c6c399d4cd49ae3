package com.valrivio.fuzeapp.domain.model.meetings.attendees

import java.io.Serializable

/**
 * One person on a meeting's roster, as the meetings service describes them. [avatar] maps a
 * picture size to its URL.
 */
data class MeetingAttendee(
    val id: Long,
    val userId: String?,
    val name: String,
    val role: AttendeeRole?,
    val isHost: Boolean,
    val isSelf: Boolean,
    val flagRaised: Boolean,
    val avatar: Map<String, String>,
    val state: AttendeeState,
    val audioState: AudioState,
    val videoState: AttendeeVideoState
) : Serializable {

    /** Whether the attendee is in the meeting or still waiting to be let in. */
    enum class AttendeeState { WAITING, JOINED }

    enum class AudioState { MUTED, UNMUTED, OFFLINE }

    enum class AttendeeVideoState { OFFLINE, STREAMING, VIEWING }
}
