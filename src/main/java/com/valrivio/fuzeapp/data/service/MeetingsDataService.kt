package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.MeetingsInterface
import com.valrivio.fuzeapp.domain.model.meetings.DownloadUrl
import com.valrivio.fuzeapp.domain.model.meetings.Meeting
import com.valrivio.fuzeapp.domain.model.meetings.Vanity
import com.valrivio.fuzeapp.domain.response.MeetingsResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Callback

/** Meetings API (meetings, content uploads and downloads). */
class MeetingsDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<MeetingsInterface>(endPoint, tokenProvider, MeetingsInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun getDownloadUrl(contentId: String, conversationId: String?, callback: Callback<DownloadUrl>) {
        service.getDownloadUrl(contentId, conversationId).enqueue(callback)
    }

    fun getMeetingInfo(meetingId: Long, callback: Callback<MeetingsResponse<Meeting>>) {
        service.getMeetingInfo(meetingId, true).enqueue(callback)
    }

    fun getVanity(vanity: String, callback: Callback<MeetingsResponse<Vanity>>) {
        service.getVanity(vanity, true).enqueue(callback)
    }
}
