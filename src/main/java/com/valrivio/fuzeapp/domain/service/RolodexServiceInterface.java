/*
 * Declares the calls for contacts, devices, services and organization users. Some return Retrofit
 * Responses, some return FuzeResponse bodies directly, and some deliver through callbacks. None
 * declares a checked exception, unlike the Citadel interface.
 */
package com.valrivio.fuzeapp.domain.service;

import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexDevice;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexResponse;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;

public interface RolodexServiceInterface {

    /**
     * Methods that return Response let the caller check the HTTP status first; on a non-2xx reply
     * body() is null and the details are in errorBody().
     */
    Response<FuzeResponse<RolodexDevice>> addDevice(String entityId, RolodexDevice rolodexDevice);

    Response<FuzeResponse<Boolean>> deleteContact(String entityId, long deviceId, long contactId);

    Response<FuzeResponse<RolodexDevice>> deleteDevice(String entityId, long deviceId);

    Response<FuzeResponse<Object>> deleteDeviceContacts(String entityId, long deviceId);

    /**
     * Takes only a serviceId, while deleteService also needs an entityId.
     */
    Response<FuzeResponse<Object>> deleteMyService(long serviceId);

    Response<FuzeResponse<Object>> deleteService(String entityId, long serviceId);

    /**
     * Three get overloads: this one is paged and blocking, the next is paged with a callback, and
     * the unpaged one delivers RolodexContact instead of ContactResponse.
     */
    FuzeResponse<List<RolodexResponse.ContactResponse>> get(String entityId, String pagingToken);

    void get(String entityId, String pagingToken, Callback<FuzeResponse<List<RolodexResponse.ContactResponse>>> callback);

    void get(String entityId, Callback<FuzeResponse<List<RolodexContact>>> callback);

    Response<FuzeResponse<RolodexDevice>> getDevice(String entityId, long deviceId);

    FuzeResponse<List<RolodexContact>> getFromOrganization(String entityId, String companyName);

    FuzeResponse<RolodexOrganizationUser> getMyOrganizationUser();

    FuzeResponse<RolodexOrganizationUser> getOrganizationUser(String email, String organizationKey);

    void search(String query, Callback<FuzeResponse<RolodexResponse>> callback);

    Response<FuzeResponse<RolodexContact>> updateGuestContact(String entityId, RolodexContact rolodexContact);

    /**
     * Sends the whole contact list for one device and gets a list of contacts back.
     */
    Response<FuzeResponse<List<RolodexContact>>> uploadContact(String entityId, long deviceId, List<RolodexContact> rolodexContactList);

    Response<FuzeResponse<Object>> uploadPicture(String entityId, RequestBody requestBody);
}
