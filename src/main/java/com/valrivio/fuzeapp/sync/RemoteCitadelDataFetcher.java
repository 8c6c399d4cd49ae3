package com.valrivio.fuzeapp.sync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;

import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.CitadelFetchedEvent;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.service.BackendErrorException;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.message.Call;
import com.valrivio.fuzeapp.domain.model.citadel.options.BaseUrls;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's Citadel data: account options, voicemail and call history. Blocking: run it
 * off the main thread.
 */
public class RemoteCitadelDataFetcher {

    /** refreshOptions result: the options were fetched and stored. */
    public static final int RESULT_OK = 0;
    /** refreshOptions result: no answer from Citadel (network failure). */
    public static final int RESULT_NO_ANSWER = -1;

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(RemoteCitadelDataFetcher.class);

    private final Context mContext;

    public RemoteCitadelDataFetcher(Context context) {
        mContext = context;
    }

    /**
     * Fetches the account options and stores them, with the SIP accounts (registered at once) and
     * the meetings base URLs when they come along (the meetings services are pointed at them at
     * once). Returns RESULT_OK, the error code
     * Citadel sent (e.g. 5004 no provisioning profile, 5012 invalid mobile number), else the HTTP
     * status, or RESULT_NO_ANSWER.
     */
    public int refreshOptions() {
        try {
            FuzeResponse<JsonObject> response = NetworkManager.getInstance().getCitadelService().getOptions();
            JsonObject options = response != null ? response.getData() : null;
            SettingManager.getInstance().getCitadelAccountConfig().setOptions(options);
            // The SIP accounts come with the options: stored, then registered for calls.
            SettingManager.getInstance().getSipAccountConfig().storeSipAccounts(
                    SettingManager.getInstance().getCitadelAccountConfig().getSipAccounts());
            if (CallUtil.isCallFeatureEnabled()) {
                FuzeConnectionManager.getInstance().reconnectVoIP();
            }
            JsonElement urls = options != null ? options.get("baseUrls") : null;
            if (urls != null && urls.isJsonObject()) {
                BaseUrls baseUrls = FuzeGsonUtil.getInstance().fromJson(urls, BaseUrls.class);
                SettingManager.getInstance().getGlobalSettings().setBaseUrls(baseUrls);
                NetworkManager.getInstance().getMeetingsService().updateBaseUrl(baseUrls.getGoApi());
                NetworkManager.getInstance().getMeetingsUCService().updateBaseUrl(baseUrls.getUcApi());
            }
            BusProvider.getInstance().post(new CitadelFetchedEvent());
            return RESULT_OK;
        } catch (BackendErrorException e) {
            logger.error(logTag, "Citadel options refused", e);
            return e.getErrorCode() != 0 ? e.getErrorCode() : e.getHttpCode();
        } catch (IOException e) {
            logger.error(logTag, "Citadel options not fetched", e);
            return RESULT_NO_ANSWER;
        }
    }

    /**
     * Voicemail history has no local table in this build (CitadelOperationsManager stores none), so
     * there is nothing to bring up to date.
     */
    public void syncVoicemailRevisions() {
        logger.info(logTag, "Voicemail revisions: no local voicemail store");
    }

    /** As syncVoicemailRevisions, for the call history. */
    public void syncCallRevisions() {
        logger.info(logTag, "Call revisions: no local call history store");
    }

    /**
     * The number of voicemail operations done and the voicemails that are new since the last sync:
     * none without a local voicemail store.
     */
    public Pair<Integer, List<Object>> syncVoicemailsToHead() {
        return new Pair<>(0, new ArrayList<>());
    }

    /**
     * Writes call log entries to the history, replacing an entry with the same id.
     */
    public static void storeCalls(Context context, List<Call> calls) {
        for (Call call : calls) {
            ContentValues values = new ContentValues();
            values.put("history_mime", "call");
            values.put("history_timestamp", call.getStartTime());
            values.put("history_info1", call.getNumber());
            values.put("history_info5", String.valueOf(call.getState()));
            values.put("history_info7", call.getDuration());
            store(context, call.getId(), values);
        }
    }

    private static void store(Context context, String id, ContentValues values) {
        if (context.getContentResolver().update(FuzeContract.History.CONTENT_URI, values, "history_id = ?", new String[] {id}) == 0) {
            values.put("history_id", id);
            context.getContentResolver().insert(FuzeContract.History.CONTENT_URI, values);
        }
    }
}
