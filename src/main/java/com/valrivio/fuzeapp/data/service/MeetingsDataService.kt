package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.MeetingsInterface
import com.valrivio.fuzeapp.domain.model.chat.message.RenderPreview
import com.valrivio.fuzeapp.domain.model.meetings.DownloadUrl
import com.valrivio.fuzeapp.domain.model.meetings.InternationalNumbers
import com.valrivio.fuzeapp.domain.model.meetings.Meeting
import com.valrivio.fuzeapp.domain.model.meetings.User
import com.valrivio.fuzeapp.domain.model.meetings.Vanity
import com.valrivio.fuzeapp.domain.response.MeetingsResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Callback
import java.util.Date

/** Meetings API (meetings, content uploads and downloads). */
class MeetingsDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<MeetingsInterface>(endPoint, tokenProvider, MeetingsInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun getRenderPreview(contentId: String, conversationId: String?, callback: Callback<RenderPreview>) {
        service.getRenderPreview(contentId, conversationId).enqueue(callback)
    }

    fun getDownloadUrl(contentId: String, conversationId: String?, callback: Callback<DownloadUrl>) {
        service.getDownloadUrl(contentId, conversationId).enqueue(callback)
    }

    fun getMeetingInfo(meetingId: Long, callback: Callback<MeetingsResponse<Meeting>>) {
        service.getMeetingInfo(meetingId, true).enqueue(callback)
    }

    fun getVanity(vanity: String, callback: Callback<MeetingsResponse<Vanity>>) {
        service.getVanity(vanity, true).enqueue(callback)
    }

    /** The meetings user with its preferences and audio context. */
    fun getUser(callback: Callback<MeetingsResponse<User>>) {
        service.getUser(true).enqueue(callback)
    }

    /** Creates a meeting of the user from the fields (MeetingFieldBuilder's). */
    fun createMeeting(fields: Map<String, Any>, callback: Callback<MeetingsResponse<Meeting>>) {
        service.createMeeting(fields, true).enqueue(callback)
    }

    /** Changes the fields given of the user's meeting. */
    fun updateMeeting(meetingId: String, fields: Map<String, Any>, callback: Callback<MeetingsResponse<Meeting>>) {
        service.updateMeeting(meetingId, fields).enqueue(callback)
    }

    /** Meetings that have not ended at clientNow, soonest first. */
    fun getUpcomingMeetings(clientNow: Date, fromCalendar: Boolean, callback: Callback<MeetingsResponse<Array<Meeting>>>) {
        service.getMeetings(VERSION, LIMIT, fromCalendar, null, clientNow.time.toString(), true).enqueue(callback)
    }

    /** Meetings that ended by clientNow, latest first. */
    fun getPastMeetings(clientNow: Date, fromCalendar: Boolean, callback: Callback<MeetingsResponse<Array<Meeting>>>) {
        service.getMeetings(VERSION, LIMIT, fromCalendar, clientNow.time.toString(), null, true).enqueue(callback)
    }

    companion object {
        private const val VERSION = "v1"
        private const val LIMIT = 50L
    }

    /** The meetings' dial-in numbers of every country. */
    fun getInternationalNumbers(callback: Callback<MeetingsResponse<InternationalNumbers>>) {
        service.getInternationalNumbers(true).enqueue(callback)
    }

    /** Changes the given fields of the meetings user (form fields such as "audio_context.pin"). */
    fun updateUser(fields: Map<String, Any>, callback: Callback<User>) {
        service.updateUser(fields).enqueue(callback)
    }
}
