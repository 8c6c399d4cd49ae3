/*
 * Declares the presence calls for the current user: reading presence and preference, patching
 * preference, and creating, replacing and deleting sessions. Each reply is parsed as
 * PresenceResponse around a Presence or a Session.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.presence.Presence;
import com.valrivio.fuzeapp.domain.model.presence.Session;
import com.valrivio.fuzeapp.domain.response.PresenceResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PresenceInterface {
    // GET
    @GET("entities/me/presence")
    Call<PresenceResponse<Presence>> getPresence();

    @GET("entities/me/preference")
    Call<PresenceResponse<Presence>> getPreference();

    /**
     * A merge-patch body changes only the fields it contains. The Gson built in RetrofitService
     * does not serialize nulls, so null fields of the Presence are left unchanged.
     */
    @Headers("Content-Type: application/merge-patch+json")
    @PATCH("entities/me/preference")
    Call<PresenceResponse<Presence>> patchPreference(@Body Presence presence);

    @POST("entities/me/sessions")
    Call<PresenceResponse<Session>> createSession(@Body Session session);

    @DELETE("entities/me/sessions/{sessionId}")
    Call<PresenceResponse<Session>> deleteSession(@Path("sessionId") String sessionId);

    /**
     * PUT sends the full Session for the id in the path, unlike the merge-patch used for
     * preference.
     */
    @PUT("entities/me/sessions/{sessionId}")
    Call<PresenceResponse<Session>> updateSession(@Path("sessionId") String sessionId,
            @Body Session session);
}
