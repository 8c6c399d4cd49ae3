/*
 * Declares the Retrofit endpoints of the meetings backend, and RetrofitService turns such an
 * interface into a working implementation. Each method maps to one HTTP request relative to the
 * base URL and returns a Call that the caller must execute or enqueue. Methods with an "envelope"
 * flag type their reply as MeetingsResponse around the payload. Methods without the flag, such as
 * updateUser, getContent or getEditor, deserialize the body straight into the model. Form-encoded
 * methods send each FieldMap entry as its own form field.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.chat.message.RenderPreview;
import com.valrivio.fuzeapp.domain.model.chat.message.UrlContentRequest;
import com.valrivio.fuzeapp.domain.model.chat.message.UrlContentResponse;
import com.valrivio.fuzeapp.domain.model.meetings.ContentResponse;
import com.valrivio.fuzeapp.domain.model.meetings.DownloadUrl;
import com.valrivio.fuzeapp.domain.model.meetings.Editor;
import com.valrivio.fuzeapp.domain.model.meetings.IceServersResponse;
import com.valrivio.fuzeapp.domain.model.meetings.InternationalNumbers;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.domain.model.meetings.UploadResponse;
import com.valrivio.fuzeapp.domain.model.meetings.User;
import com.valrivio.fuzeapp.domain.model.meetings.Vanity;
import com.valrivio.fuzeapp.domain.model.meetings.request.Content;
import com.valrivio.fuzeapp.domain.response.MeetingsResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths here have no leading slash, so they resolve under the base URL's path. getMeetings also
 * fills {version} from its argument, so one method can reach any API version. The Content-Type
 * header declared on body-less GETs has no body to describe.
 */
public interface MeetingsInterface {

    // GET vanity
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("v1/vanities/{vanity}")
    Call<MeetingsResponse<Vanity>> getVanity(
            @Path("vanity") String vanity,
            @Query("envelope") boolean wrapData
    );

    // POST meetings
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("v1/meetings")
    Call<MeetingsResponse<Meeting>> createMeeting(
            @FieldMap Map<String, Object> parameters,
            @Query("envelope") boolean wrapData
    );

    // GET meetings
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("{version}/meetings")
    Call<MeetingsResponse<Meeting[]>> getMeetings(
            @Path("version") String version,
            @Query("limit") long limit,
            @Query("fromCalendar") boolean fromCalendar,
            @Query("before") String before,
            @Query("after") String after,
            @Query("envelope") boolean wrapData
    );

    // GET IceServersResponse
    @GET("v1/users/me/config/ice/video")
    Call<MeetingsResponse<IceServersResponse>> getIceVideoCandidates(
            @Query("envelope") boolean wrapData
    );

    // GET meetings/{id}/info
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("v1/meetings/{meetingId}/info")
    Call<MeetingsResponse<Meeting>> getMeetingInfo(
            @Path("meetingId") long meetingId,
            @Query("envelope") boolean wrapData
    );

    // PATCH meetings/{id}
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @PATCH("v1/meetings/{id}")
    Call<MeetingsResponse<Meeting>> updateMeeting(
            @Path("id") String id,
            @FieldMap Map<String, Object> parameters
    );

    // GET /users
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("v1/users/me?embed=preferences,audio_context")
    Call<MeetingsResponse<User>> getUser(@Query("envelope") boolean wrapData);

    // PATCH /users
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @PATCH("v1/users/me")
    Call<User> updateUser(@FieldMap Map<String, Object> parameters);

    // POST /content
    @POST("v1/content")
    Call<MeetingsResponse> addUrl(@Body Content urlData, @Query("envelope") boolean wrapData);

    // POST /content/{id}/upload_complete
    @POST("v1/content/{id}/upload_complete")
    Call<ResponseBody> uploadComplete(@Path("id") int id);

    /**
     * Has no envelope flag, so the reply must parse directly as ContentResponse. The id is an int
     * here but a String in getDownloadUrl; both only fill the {id} segment.
     */
    @GET("v1/content/{id}")
    Call<ContentResponse> getContent(@Path("id") int id);

    @GET("v1/content/{id}/download_url")
    Call<DownloadUrl> getDownloadUrl(@Path("id") String id,
            @Query("conversationId") String conversationId);

    // POST /content
    @FormUrlEncoded
    @POST("v1/content")
    Call<UploadResponse> createUpload(@FieldMap Map<String, Object> parameters);

    // POST
    @POST("v1/auth/warden/sessions")
    Call<MeetingsResponse> auth(
            @Query("token") String token,
            @Query("envelope") boolean wrapData
    );

    // DELETE /content/file_url
    @HTTP(method = "DELETE", path = "v1/content/file_url", hasBody = true)
    Call<MeetingsResponse> deleteUrl(@Body Content.UrlData urlData,
            @Query("envelope") boolean wrapData);

    // POST url
    @POST("v1/content/describe_urls")
    Call<MeetingsResponse<List<UrlContentResponse>>> getUrlContent(
            @Body UrlContentRequest urlContentRequest,
            @Query("envelope") boolean wrapData
    );

    // GET international numbers
    @GET("v1/international_numbers")
    Call<MeetingsResponse<InternationalNumbers>> getInternationalNumbers(
            @Query("envelope") boolean wrapData
    );

    /**
     * Takes no arguments and no envelope flag; the whole body is read as Editor.
     */
    @GET("v1/notes/editor")
    Call<Editor> getEditor();

    /**
     * Same argument shape as getDownloadUrl, but asks the render_info resource of the content item
     * and parses it into RenderPreview.
     */
    @GET("v1/content/{id}/render_info")
    Call<RenderPreview> getRenderPreview(@Path("id") String id,
            @Query("conversationId") String conversationId);
}
