package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallsHistory;
import com.valrivio.fuzeapp.domain.model.citadel.outgoing.OutgoingCall;
import com.valrivio.fuzeapp.domain.model.citadel.ping.CitadelPingBody;
import com.valrivio.fuzeapp.domain.model.citadel.user.Device;
import com.valrivio.fuzeapp.domain.model.citadel.voicemail.VoicemailsHistory;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Citadel: the user's telephony account (devices, options, voicemail, outgoing anchors). The user
 * is the one the bearer token names.
 */
public interface CitadelInterface {

    /** Registers this device for the user, or updates it when the body carries its id. */
    @POST("devices")
    Call<FuzeResponse<Device>> auth(@Body Device device);

    @POST("devices/ping")
    Call<FuzeResponse<Boolean>> doPing(@Body CitadelPingBody body);

    /** The account options as one JSON object (feature flags, enablements, base URLs). */
    @GET("options")
    Call<FuzeResponse<JsonObject>> getOptions();

    @GET("voicemails/history")
    Call<FuzeResponse<VoicemailsHistory>> getVoicemailsHistoryByRevision(
            @Query("timestamp") long timestamp, @Query("revision") int revision);

    @GET("calls/history")
    Call<FuzeResponse<CallsHistory>> getCallsHistoryByRevision(@Query("revision") int revision);

    @Streaming
    @GET("voicemails/{voicemailId}/audio")
    Call<ResponseBody> downloadVoicemail(@Path("voicemailId") long voicemailId);

    @DELETE("voicemails/{voicemailId}")
    Call<FuzeResponse<Boolean>> deleteVoicemail(@Path("voicemailId") long voicemailId);

    @POST("voicemails/{voicemailId}/listened")
    Call<FuzeResponse<Boolean>> markVoicemailListened(@Path("voicemailId") long voicemailId);

    @DELETE("voicemails/{voicemailId}/listened")
    Call<FuzeResponse<Boolean>> markVoicemailUnListened(@Path("voicemailId") long voicemailId);

    @GET("calls/anchor")
    Call<FuzeResponse<OutgoingCall>> getAnchorNumber(@Query("callee") String callee,
            @Query("caller") String caller);
}
