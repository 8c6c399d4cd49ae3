/*
 * Declares the contact-directory calls: organization contact lookup and search, type-based contact
 * resolution, picture upload, guest contact update, and adding, reading and removing a user's
 * devices, device contacts and services. Replies are wrapped in FuzeResponse. Models go as JSON
 * through Gson, except the picture, which is sent as raw bytes.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexDevice;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexResponse;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RolodexInterface {

    /**
     * The search text fills a path segment, so Retrofit percent-encodes it as part of the URL path
     * rather than sending it as a query parameter.
     */
    @GET("organizations/{organizationKey}/contacts/{query}")
    Call<FuzeResponse<List<RolodexContact>>> getFromOrganization(
            @Path("organizationKey") String organizationKey, @Path("query") String query);

    /**
     * Looks up one user of the organization by id.
     */
    @GET("organizations/{organizationKey}/user/{userId}")
    Call<FuzeResponse<RolodexOrganizationUser>> getOrganizationUser(
            @Path("organizationKey") String organizationKey, @Path("userId") String userId);

    /**
     * Unlike getFromOrganization, the search text here goes in the "q" query parameter.
     */
    @GET("organizations/{organizationKey}/users/{userId}/sources/contacts/search")
    Call<FuzeResponse<RolodexResponse>> search(
            @Path("organizationKey") String organizationKey,
            @Path("userId") String userId,
            @Query("q") String query);

    /**
     * Both the lookup type and the query value fill path segments.
     */
    @GET("resolution/contacts/{type}/{query}")
    Call<FuzeResponse<List<RolodexResponse.ContactResponse>>> get(
            @Path("type") String type, @Path("query") String query);

    /**
     * The RequestBody is posted as-is and bypasses Gson, under the fixed octet-stream and
     * disposition headers.
     */
    @Headers({"Content-Type: application/octet-stream", "Content-Disposition: image"})
    @POST("organizations/mine/contacts/{userId}/pictures")
    Call<FuzeResponse<Object>> uploadPicture(@Path("userId") String id, @Body RequestBody picture);

    /**
     * Posts the whole contact model to the guest contact's resource.
     */
    @POST("organizations/mine/contacts/{userId}")
    Call<FuzeResponse<RolodexContact>> updateGuestContact(
            @Path("userId") String id, @Body RolodexContact contact);

    /**
     * Registers the given device for the user; the reply carries the stored RolodexDevice.
     */
    @POST("users/{userId}/devices")
    Call<FuzeResponse<RolodexDevice>> addDevice(
            @Path("userId") String id, @Body RolodexDevice kind);

    /**
     * Device ids are longs here, while user ids stay Strings.
     */
    @DELETE("users/{userId}/devices/{deviceId}")
    Call<FuzeResponse<RolodexDevice>> deleteDevice(
            @Path("userId") String userId, @Path("deviceId") long deviceId);

    @GET("users/{userId}/devices/{deviceId}")
    Call<FuzeResponse<RolodexDevice>> getDevice(
            @Path("userId") String userId, @Path("deviceId") long deviceId);

    /**
     * Posts the whole list in one request under the device.
     */
    @POST("users/{userId}/devices/{deviceId}/contacts")
    Call<FuzeResponse<List<RolodexContact>>> uploadContact(
            @Path("userId") String id, @Path("deviceId") long deviceId,
            @Body List<RolodexContact> contact);

    /**
     * Uses the plural "contacts" resource and removes every contact of the device at once.
     */
    @DELETE("users/{userId}/devices/{deviceId}/contacts")
    Call<FuzeResponse<Object>> deleteDeviceContacts(
            @Path("userId") String id, @Path("deviceId") long deviceId);

    /**
     * Uses the singular "contact" segment with one contactId; the reply is a Boolean.
     */
    @DELETE("users/{userId}/devices/{deviceId}/contact/{contactId}")
    Call<FuzeResponse<Boolean>> deleteContact(
            @Path("userId") String userId, @Path("deviceId") long deviceId,
            @Path("contactId") long contactId);

  /**
   * Removes one service of the user by its numeric id.
   */
  @DELETE("users/{userId}/services/{serviceId}")
  Call<FuzeResponse<Object>> deleteService(
      @Path("userId") String userId, @Path("serviceId") long serviceId);

}
