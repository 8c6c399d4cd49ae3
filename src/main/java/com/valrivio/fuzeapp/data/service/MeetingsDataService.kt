package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.MeetingsInterface
import com.valrivio.fuzeapp.domain.model.meetings.DownloadUrl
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
}
