package com.valrivio.fuzeapp.domain.service;

import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexDevice;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexResponse;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.d_2;
import retrofit2.r_2;

public interface RolodexServiceInterface {

    /**
     * Device and contact changes take the owner's entityId along with the numeric device or
     * contact ids.
     */
    r_2<FuzeResponse<RolodexDevice>> addDevice(String entityId, RolodexDevice rolodexDevice);

    /**
     * Deleting a contact needs the entity, device and contact ids together.
     */
    r_2<FuzeResponse<Boolean>> deleteContact(String entityId, long deviceId, long contactId);

    r_2<FuzeResponse<RolodexDevice>> deleteDevice(String entityId, long deviceId);

    r_2<FuzeResponse<Object>> deleteDeviceContacts(String entityId, long deviceId);

    /**
     * deleteMyService takes no entityId, unlike deleteService, which names the owner explicitly.
     */
    r_2<FuzeResponse<Object>> deleteMyService(long serviceId);

    r_2<FuzeResponse<Object>> deleteService(String entityId, long serviceId);

    /**
     * There are three get overloads. Two take a paging token, one blocking and one with a
     * callback. The third takes no token and yields RolodexContact items instead of
     * ContactResponse.
     */
    FuzeResponse<List<RolodexResponse.ContactResponse>> get(String entityId, String pagingToken);

    void get(String entityId, String pagingToken, d_2<FuzeResponse<List<RolodexResponse.ContactResponse>>> callback);

    void get(String entityId, d_2<FuzeResponse<List<RolodexContact>>> callback);

    r_2<FuzeResponse<RolodexDevice>> getDevice(String entityId, long deviceId);

    FuzeResponse<List<RolodexContact>> getFromOrganization(String entityId, String companyName);

    FuzeResponse<RolodexOrganizationUser> getMyOrganizationUser();

    /**
     * Looks up a user by email within an organization key. getMyOrganizationUser takes no
     * arguments.
     */
    FuzeResponse<RolodexOrganizationUser> getOrganizationUser(String email, String organizationKey);

    void search(String query, d_2<FuzeResponse<RolodexResponse>> callback);

    r_2<FuzeResponse<RolodexContact>> updateGuestContact(String entityId, RolodexContact rolodexContact);

    r_2<FuzeResponse<List<RolodexContact>>> uploadContact(String entityId, long deviceId, List<RolodexContact> rolodexContactList);

    r_2<FuzeResponse<Object>> uploadPicture(String entityId, RequestBody requestBody);
}
