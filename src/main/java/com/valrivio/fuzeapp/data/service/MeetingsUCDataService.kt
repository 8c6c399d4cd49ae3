package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.MeetingsUCInterface
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole
import com.valrivio.fuzeapp.domain.model.meetingsUC.StartConversationMeetingResponse
import com.valrivio.fuzeapp.domain.response.MeetingsUCResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Meetings UC API: actions inside a running meeting. */
class MeetingsUCDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<MeetingsUCInterface>(endPoint, tokenProvider, MeetingsUCInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    /** Declines a video call (the meeting it rings for). */
    fun rejectVideoCall(meetingId: Long, instanceId: Long, callback: Callback<MeetingsUCResponse>) {
        service.rejectVideoCall(mapOf<String, Any>("meetingId" to meetingId, "instanceId" to instanceId)).enqueue(callback)
    }

    /** Leaves the meeting; runs in the background, so it may be called from the main thread. */
    fun exitMeeting(conferenceId: String) {
        service.exitMeeting(conferenceId).enqueue(object : Callback<MeetingsUCResponse> {
            override fun onResponse(call: Call<MeetingsUCResponse>, response: Response<MeetingsUCResponse>) {
                LOGGER.info(TAG, "exitMeeting answered " + response.code())
            }

            override fun onFailure(call: Call<MeetingsUCResponse>, t: Throwable) {
                LOGGER.error(TAG, "exitMeeting failed", t)
            }
        })
    }

    /** Creates the conversation's persistent meeting, named after it. */
    fun startConversationMeeting(conversationId: String, name: String?, callback: Callback<StartConversationMeetingResponse>) {
        service.startVideoCall(mapOf("conversationId" to conversationId, "name" to (name ?: ""), "persistent" to true))
            .enqueue(callback)
    }

    /** Mutes (true) or unmutes (false) an attendee. */
    fun muteAttendee(attendeeId: String, muted: Boolean) = send("muteAttendee", service.muteAttendee(attendeeId, muted))

    fun muteAll() = send("muteAll", service.muteAll())

    fun setRole(attendeeId: String, role: AttendeeRole) = send("setRole", service.setRole(attendeeId, role.value))

    fun kickAttendee(attendeeId: String) = send("kickAttendee", service.kickAttendee(attendeeId))

    fun acceptAllAttendees() = send("acceptAllAttendees", service.acceptAllAttendees())

    /** Lets a waiting attendee in (true) or turns them away (false). */
    fun handleWaitingAttendee(attendeeId: String, accepted: Boolean) =
        send("handleAttendee", service.handleAttendee(attendeeId, accepted, false))

    fun lowerAllFlags() = send("lowerAllFlags", service.lowerAllFlags())

    fun lowerFlag(attendeeId: String) = send("lowerFlag", service.lowerFlag(attendeeId))

    /** Invites the emails to the meeting the user is in. */
    fun invite(emails: List<String>) = send("invite", service.invite(mapOf("emails" to emails.joinToString(","))))

    /** Runs a roster action in the background; the roster changes arrive as attendee events. */
    private fun send(action: String, call: Call<MeetingsUCResponse>) {
        call.enqueue(object : Callback<MeetingsUCResponse> {
            override fun onResponse(call: Call<MeetingsUCResponse>, response: Response<MeetingsUCResponse>) {
                LOGGER.info(TAG, action + " answered " + response.code())
            }

            override fun onFailure(call: Call<MeetingsUCResponse>, t: Throwable) {
                LOGGER.error(TAG, action + " failed", t)
            }
        })
    }

    companion object {
        private val LOGGER = LogUtils.getInstance()
        private val TAG = LogUtils.makeLogTag(MeetingsUCDataService::class.java)
    }
}
