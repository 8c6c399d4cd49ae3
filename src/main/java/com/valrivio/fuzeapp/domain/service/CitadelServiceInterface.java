package com.valrivio.fuzeapp.domain.service;

import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallsHistory;
import com.valrivio.fuzeapp.domain.model.citadel.outgoing.OutgoingCall;
import com.valrivio.fuzeapp.domain.model.citadel.ping.CitadelPingBody;
import com.valrivio.fuzeapp.domain.model.citadel.user.Device;
import com.valrivio.fuzeapp.domain.model.citadel.voicemail.VoicemailsHistory;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/** Citadel service interface. */
public interface CitadelServiceInterface {

    /**
     * Auth request.
     *
     * @return response
     */
    FuzeResponse<Device> auth(Device device) throws IOException;

    /**
     * Get voicemails history.
     *
     * @return response.
     */
    FuzeResponse<VoicemailsHistory> getVoicemailsHistoryByRevision(long timestamp, int revision) throws IOException;

    /**
     * Get the calls logged after a revision.
     *
     * @return response.
     */
    FuzeResponse<CallsHistory> getCallsHistoryByRevision(int revision) throws IOException;

    /**
     * Asynchronous ping.
     *
     * @param bodyUuid body uuid.
     * @param callback callback.
     */
    void doPing(CitadelPingBody bodyUuid, final Callback<FuzeResponse<Boolean>> callback);

    /**
     * Download voicemail.
     *
     * @param voicemailId voicemail id.
     * @return response.
     */
    ResponseBody downloadVoicemail(long voicemailId) throws IOException;

    /**
     * Delete voicemail.
     *
     * @param voicemailId voicemail id.
     * @return response.
     */
    FuzeResponse<Boolean> deleteVoicemail(long voicemailId) throws IOException;

    /**
     * Blocking call that throws IOException on failure. Every method here does the same except
     * doPing, which reports through its callback.
     */
    FuzeResponse<JsonObject> getOptions() throws IOException;

    /**
     * Listened and unlistened flags are changed by two separate calls that take the same voicemail
     * id.
     */
    FuzeResponse<Boolean> markVoicemailListened(long voicemailId) throws IOException;

    FuzeResponse<Boolean> markVoicemailUnListened(long voicemailId) throws IOException;

    /**
     * Callee comes first and caller second. Both are plain strings with no typed number object.
     */
    FuzeResponse<OutgoingCall> getAnchorNumber(String callee, String caller) throws IOException;
}
