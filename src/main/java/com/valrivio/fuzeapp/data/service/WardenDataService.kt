package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.WardenInterface
import com.valrivio.fuzeapp.domain.model.warden.Data
import com.valrivio.fuzeapp.domain.model.warden.WardenOptions
import com.valrivio.fuzeapp.domain.model.warden.request.FetchTokenRequest
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import com.valrivio.fuzeapp.domain.service.WardenServiceInterface
import okhttp3.Interceptor
import java.io.IOException

/**
 * Warden (sign-in) API. Warden is called with a token of its own: the client key until a user
 * token is set through setToken, and the client key again after a logout. All calls block.
 */
class WardenDataService(endPoint: String, private val clientKey: String) :
    BaseDataService<WardenInterface>(endPoint, WardenToken(clientKey), WardenInterface::class.java),
    WardenServiceInterface {

    /** The token warden requests carry; changed by setToken. */
    private class WardenToken(@Volatile var value: String?) : TokenProvider {
        override fun getToken(): String? = value
    }

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    override fun setToken(token: String?) {
        (tokenProvider as WardenToken).value = token ?: clientKey
    }

    @Throws(IOException::class)
    override fun getAuthenticationOptions(userId: String): FuzeResponse<WardenOptions>? {
        return service.getAuthenticationOptions(userId).executeOrThrow()
    }

    @Throws(IOException::class)
    override fun checkToken(jwt: String): FuzeResponse<Data>? {
        return service.checkToken(jwt).executeOrThrow()
    }

    @Throws(IOException::class)
    override fun getTokenWithoutRedirection(
        customerId: String,
        authOptionId: Long,
        fetchTokenBody: FetchTokenRequest
    ): FuzeResponse<Data>? {
        return service.getTokenWithoutRedirection(customerId, authOptionId, fetchTokenBody).executeOrThrow()
    }
}
