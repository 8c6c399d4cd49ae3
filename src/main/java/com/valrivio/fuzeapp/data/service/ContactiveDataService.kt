package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.ContactiveInterface
import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import java.io.IOException

/** Contactive API. Calls block and throw on a failed answer. */
class ContactiveDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<ContactiveInterface>(endPoint, tokenProvider, ContactiveInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    @Throws(IOException::class)
    fun getUserPresenter(): FuzeResponse<ContactiveUserPresenter>? = service.getUserPresenter().executeOrThrow()
}
