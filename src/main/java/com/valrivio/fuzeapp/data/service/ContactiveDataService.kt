/*
 * Wraps the Contactive backend for reading the user's presenter, fetching contact revisions by
 * number, uploading raw contacts and editing a contact. All four calls go through executeOrThrow
 * and return only once the answer is in, so the calling thread waits. Only editContact asserts a
 * non-null result, so a null there becomes a NullPointerException.
 */
package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.ContactiveInterface
import com.valrivio.fuzeapp.domain.model.contact.RawContact
import com.valrivio.fuzeapp.domain.model.contactive.ContactRevisions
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

    @Throws(IOException::class)
    fun getContactRevisions(revision: Long): FuzeResponse<ContactRevisions>? = service.getContactRevisions(revision).executeOrThrow()

    /**
     * The whole list goes in a single request, and the answer is typed as a list of RawContact.
     */
    @Throws(IOException::class)
    fun uploadContacts(contacts: List<RawContact>): FuzeResponse<List<RawContact>>? = service.uploadContacts(contacts).executeOrThrow()

    /** Saves the user's own record; throws when the service refuses it. */
    @Throws(IOException::class)
    fun editContact(contact: RawContact): FuzeResponse<Boolean> = service.editContact(contact).executeOrThrow()!!
}
