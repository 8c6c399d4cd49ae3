package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.SynapseInterface
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Callback

/** Synapse API (call queues and call monitoring). */
class SynapseDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<SynapseInterface>(endPoint, tokenProvider, SynapseInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun getCalls(userId: String, callback: Callback<FuzeResponse<List<Calls>>>) {
        service.getCalls(userId).enqueue(callback)
    }
}
