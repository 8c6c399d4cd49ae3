/*
 * Adapts the Citadel backend's calls to CitadelServiceInterface. Every method except doPing
 * returns the answer itself through executeOrThrow, so the calling thread waits for the request to
 * finish and a failure surfaces as an IOException. doPing alone enqueues its request and hands the
 * result to a callback.
 */
package com.valrivio.fuzeapp.data.service

import com.google.gson.JsonObject
import com.valrivio.fuzeapp.data.net.CitadelInterface
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallsHistory
import com.valrivio.fuzeapp.domain.model.citadel.outgoing.OutgoingCall
import com.valrivio.fuzeapp.domain.model.citadel.ping.CitadelPingBody
import com.valrivio.fuzeapp.domain.model.citadel.user.Device
import com.valrivio.fuzeapp.domain.model.citadel.voicemail.VoicemailsHistory
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.CitadelServiceInterface
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Callback
import java.io.IOException

/** Citadel API. Every call but doPing blocks and throws on a failed answer. */
class CitadelDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<CitadelInterface>(endPoint, tokenProvider, CitadelInterface::class.java),
    CitadelServiceInterface {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    @Throws(IOException::class)
    override fun auth(device: Device): FuzeResponse<Device>? = service.auth(device).executeOrThrow()

    @Throws(IOException::class)
    override fun getVoicemailsHistoryByRevision(timestamp: Long, revision: Int): FuzeResponse<VoicemailsHistory>? =
        service.getVoicemailsHistoryByRevision(timestamp, revision).executeOrThrow()

    @Throws(IOException::class)
    override fun getCallsHistoryByRevision(revision: Int): FuzeResponse<CallsHistory>? =
        service.getCallsHistoryByRevision(revision).executeOrThrow()

    /**
     * The only asynchronous call here: the ping result arrives on the callback as
     * FuzeResponse<Boolean>, and nothing is thrown to the caller.
     */
    override fun doPing(bodyUuid: CitadelPingBody, callback: Callback<FuzeResponse<Boolean>>) {
        service.doPing(bodyUuid).enqueue(callback)
    }

    /**
     * Returns the raw OkHttp body instead of a parsed response; as with any ResponseBody, the
     * caller reads it and must close it.
     */
    @Throws(IOException::class)
    override fun downloadVoicemail(voicemailId: Long): ResponseBody? =
        service.downloadVoicemail(voicemailId).executeOrThrow()

    @Throws(IOException::class)
    override fun deleteVoicemail(voicemailId: Long): FuzeResponse<Boolean>? =
        service.deleteVoicemail(voicemailId).executeOrThrow()

    @Throws(IOException::class)
    override fun getOptions(): FuzeResponse<JsonObject>? = service.getOptions().executeOrThrow()

    @Throws(IOException::class)
    override fun markVoicemailListened(voicemailId: Long): FuzeResponse<Boolean>? =
        service.markVoicemailListened(voicemailId).executeOrThrow()

    @Throws(IOException::class)
    override fun markVoicemailUnListened(voicemailId: Long): FuzeResponse<Boolean>? =
        service.markVoicemailUnListened(voicemailId).executeOrThrow()

    @Throws(IOException::class)
    override fun getAnchorNumber(callee: String, caller: String): FuzeResponse<OutgoingCall>? =
        service.getAnchorNumber(callee, caller).executeOrThrow()
}
