/*
 * Sends guest invitations to the invite backend: inviteGuest enqueues the GuestDetails as the
 * request and hands the backend's GuestDetails answer to the callback.
 */
package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.InviteInterface
import com.valrivio.fuzeapp.domain.service.TokenProvider
import com.valrivio.fuzeapp.ui.guest.models.GuestDetails
import okhttp3.Interceptor
import retrofit2.Callback

/** Invite API: guests invited by the user. */
class InviteDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<InviteInterface>(endPoint, tokenProvider, InviteInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun inviteGuest(guest: GuestDetails, callback: Callback<GuestDetails>) {
        service.inviteGuest(guest).enqueue(callback)
    }
}
