/*
 * Declares in-meeting control calls under services/meeting and services/audio: ringing, starting,
 * invites, attendee admission, flags, roles, kicking, leaving and muting. Every method replies
 * with MeetingsUCResponse except startVideoCall, whose reply is StartConversationMeetingResponse.
 * Form-encoded methods send named fields or a FieldMap, while the argument-less POSTs send an
 * empty request.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.meetingsUC.StartConversationMeetingResponse;
import com.valrivio.fuzeapp.domain.response.MeetingsUCResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Attendees are always named by a String attendeeId field, so callers pass the id as text.
 */
public interface MeetingsUCInterface {
    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/ringing")
    Call<MeetingsUCResponse> ringingVideoCall(@FieldMap Map<String, Object> parameters);

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/handleAttendee")
    Call<MeetingsUCResponse> handleAttendee(
            @Field("attendeeId")String id,
            @Field("accepted")boolean accepted,
            @Field("autoAdd")boolean autoAdd);

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/reject")
    Call<MeetingsUCResponse> rejectVideoCall(@FieldMap Map<String, Object> parameters);

    /**
     * Sends no fields, so the request names no attendee; rejectAllAttendees below has the same
     * shape.
     */
    @POST("services/meeting/acceptAllAttendees")
    Call<MeetingsUCResponse> acceptAllAttendees();

    @POST("services/meeting/rejectAllAttendees")
    Call<MeetingsUCResponse> rejectAllAttendees();

    /**
     * lowerAllFlags names no attendee, whereas lowerFlag below takes one attendeeId.
     */
    @POST("services/meeting/lowerAllFlags")
    Call<MeetingsUCResponse> lowerAllFlags();

    /**
     * Carries no attendee id, unlike lowerFlag.
     */
    @POST("services/meeting/raiseFlag")
    Call<MeetingsUCResponse> raiseFlag();

    /**
     * Lowers the flag of the single attendee whose id is sent as a form field.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/lowerFlag")
    Call<MeetingsUCResponse> lowerFlag(@Field("attendeeId") String id);

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/startConversationMeeting")
    Call<StartConversationMeetingResponse> startVideoCall(@FieldMap Map<String, Object> parameters);

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/invite")
    Call<MeetingsUCResponse> invite(@FieldMap Map<String, Object> parameters);

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/kickAttendee")
    Call<MeetingsUCResponse> kickAttendee(@Field("attendeeId") String attendeeId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL, unlike every other path here. conferenceId goes in the query string, not a
     * form body.
     */
    @POST("/services/meeting/leaveMeeting")
    Call<MeetingsUCResponse> exitMeeting(@Query("conferenceId") String conferenceId);

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/meeting/setRole")
    Call<MeetingsUCResponse> setRole(
            @Field("attendeeId") String id,
            @Field("role") String role
    );

    // POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/audio/muteAttendee")
    Call<MeetingsUCResponse> muteAttendee(
            @Field("attendeeId") String id,
            @Field("muted") boolean muted
    );

    /**
     * Sends no fields.
     */
    @POST("services/audio/muteAll")
    Call<MeetingsUCResponse> muteAll();

    /**
     * The mode string is sent as-is; this interface does not limit its values.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("services/audio/setAudioMode")
    Call<MeetingsUCResponse> setAudioMode(@Field("mode") String mode);

}
