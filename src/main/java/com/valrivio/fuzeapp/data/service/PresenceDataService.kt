/*
 * Wraps the presence backend: reading the current presence and the stored preference, patching the
 * preference, and creating or updating a presence session. Each call is enqueued, and its answer
 * arrives on the callback wrapped in PresenceResponse.
 */
package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.PresenceInterface
import com.valrivio.fuzeapp.domain.model.presence.Presence
import com.valrivio.fuzeapp.domain.model.presence.Session
import com.valrivio.fuzeapp.domain.response.PresenceResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Callback

/** Presence API: the user's presence preference and this device's presence session. */
class PresenceDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<PresenceInterface>(endPoint, tokenProvider, PresenceInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun getPresence(callback: Callback<PresenceResponse<Presence>>) {
        service.getPresence().enqueue(callback)
    }

    /**
     * Same answer type as getPresence, but read from the preference endpoint.
     */
    fun getPreference(callback: Callback<PresenceResponse<Presence>>) {
        service.getPreference().enqueue(callback)
    }

    fun patchPreference(presence: Presence, callback: Callback<PresenceResponse<Presence>>) {
        service.patchPreference(presence).enqueue(callback)
    }

    fun createSession(session: Session, callback: Callback<PresenceResponse<Session>>) {
        service.createSession(session).enqueue(callback)
    }

    /**
     * sessionId selects the session to change, and the Session object goes along as its new data.
     */
    fun updateSession(sessionId: String, session: Session, callback: Callback<PresenceResponse<Session>>) {
        service.updateSession(sessionId, session).enqueue(callback)
    }
}
