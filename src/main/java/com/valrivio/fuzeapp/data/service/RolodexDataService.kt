/*
 * Sends Rolodex REST calls for devices, contacts, services, pictures and organization users
 * through the Retrofit service held by BaseDataService. The base constructor builds the HTTP
 * client with the interceptor defined here, which adds the common headers to each request while a
 * token is present. Blocking methods run execute() on the caller's thread and return either the
 * whole Response or only its body, while the Callback overloads enqueue the call instead. Some
 * calls read the tenant key from SettingManager at call time, and convenience methods pass the
 * literals "me" and "mine".
 */
package com.valrivio.fuzeapp.data.service

import android.text.TextUtils
import com.valrivio.fuzeapp.data.net.RolodexInterface
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexDevice
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexResponse
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.RolodexServiceInterface
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import okhttp3.RequestBody
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class RolodexDataService
/**
 * Constructor for Rolodex API.
 *
 * @param endPoint      endPoint associate with the API
 * @param tokenProvider provide the ability of get the cached auth token.
 */
    (
    endPoint: String,
    tokenProvider: TokenProvider
) : BaseDataService<RolodexInterface>(endPoint, tokenProvider, RolodexInterface::class.java),
    RolodexServiceInterface {
    // BaseDataService calls this from its init block while the object is still being built, so it
    // only creates the interceptor object; tokenProvider is read later, inside intercept, when it
    // is already set.
    override fun buildInterceptor(): Interceptor {
        return object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                // newBuilder copies the original request so headers can be added to the copy. When
                // the token is null or empty, no common header is added at all, not even the
                // origin or transaction ID headers, and the request is sent without them.
                chain.request().newBuilder().let { builder ->
                    if (!TextUtils.isEmpty(tokenProvider?.getToken())) addCommonHeaders(builder)
                    return chain.proceed(builder.build())
                }
            }
        }
    }

    override fun deleteService(
        userId: String,
        serviceId: Long
    ): Response<FuzeResponse<Any>> {
        // execute() blocks until the server replies and throws IOException on network failure, so
        // callers must stay off the main thread.
        return service.deleteService(userId, serviceId).execute()
    }

    override fun deleteMyService(serviceId: Long): Response<FuzeResponse<Any>> {
        // Sends the same request as deleteService, with the literal user segment "me" in place of
        // an explicit ID.
        return deleteService("me", serviceId)
    }

    @Throws(IOException::class)
    override fun addDevice(
        userId: String,
        rolodexDevice: RolodexDevice
    ): Response<FuzeResponse<RolodexDevice>> {
        return service.addDevice(userId, rolodexDevice).execute()
    }

    override fun getDevice(
        userId: String,
        deviceId: Long
    ): Response<FuzeResponse<RolodexDevice>> {
        return service.getDevice(userId, deviceId).execute()
    }

    override fun deleteDevice(
        userId: String,
        deviceId: Long
    ): Response<FuzeResponse<RolodexDevice>> {
        return service.deleteDevice(userId, deviceId).execute()
    }

    override fun uploadPicture(
        userId: String,
        requestBody: RequestBody
    ): Response<FuzeResponse<Any>> {
        return service.uploadPicture(userId, requestBody).execute()
    }

    override fun deleteDeviceContacts(
        userId: String,
        deviceId: Long
    ): Response<FuzeResponse<Any>> {
        return service.deleteDeviceContacts(userId, deviceId).execute()
    }

    override fun uploadContact(
        userId: String,
        deviceId: Long,
        body: List<RolodexContact?>
    ): Response<FuzeResponse<List<RolodexContact>>> {
        return service.uploadContact(userId, deviceId, body).execute()
    }

    override fun updateGuestContact(
        userId: String,
        contact: RolodexContact
    ): Response<FuzeResponse<RolodexContact>> {
        return service.updateGuestContact(userId, contact).execute()
    }

    override fun deleteContact(
        userId: String,
        deviceId: Long,
        contactId: Long
    ): Response<FuzeResponse<Boolean>> {
        return service.deleteContact(userId, deviceId, contactId).execute()
    }

    override operator fun get(
        tenantKey: String?,
        userId: String?
    ): FuzeResponse<List<RolodexResponse.ContactResponse?>?>? {

        // Only the body is returned. For a non-2xx reply Retrofit's body() is null, so callers get
        // null and lose the status code and error body.
        return service.get(tenantKey, userId).execute().body()
    }

    override fun getFromOrganization(
        tenantKey: String,
        userId: String?
    ): FuzeResponse<List<RolodexContact>>? {
        return service.getFromOrganization(tenantKey, userId).execute().body()
    }

    override fun getMyOrganizationUser(): FuzeResponse<RolodexOrganizationUser?>? {
        // Both path segments are literals, so this call needs no tenant key from settings.
        return getOrganizationUser("mine", "me")
    }

    override fun getOrganizationUser(
        tenantKey: String,
        userId: String
    ): FuzeResponse<RolodexOrganizationUser?>? {
        return service.getOrganizationUser(tenantKey, userId).execute().body()
    }

    override fun get(
        tenantKey: String?,
        userId: String?,
        responseCallback: Callback<FuzeResponse<List<RolodexResponse.ContactResponse?>?>?>
    ) {
        // This is the non-blocking form of the get above. Retrofit runs the request on its own
        // executor and reports success or failure through the callback.
        service.get(tenantKey, userId).enqueue(responseCallback)
    }

    override fun get(
        userId: String?,
        callback: Callback<FuzeResponse<List<RolodexContact>?>?>
    ) {
        // The tenant key is read from settings again on every call and used as the organization
        // ID, so a changed account config takes effect on the next request.
        val organizationId: String =
            SettingManager.getInstance().getWardenAccountConfig().getWardenTenantKey()
        service.getFromOrganization(organizationId, userId).enqueue(callback)
    }

    override fun search(
        query: String?,
        responseCallback: Callback<FuzeResponse<RolodexResponse?>?>
    ) {
        // Searches within the current tenant for the user segment "me". The query is passed on as
        // given, even when it is null.
        service.search(
            SettingManager.getInstance().getWardenAccountConfig().getWardenTenantKey(),
            "me",
            query
        ).enqueue(responseCallback)
    }
}
