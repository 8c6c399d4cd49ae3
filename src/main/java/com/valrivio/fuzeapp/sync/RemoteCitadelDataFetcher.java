package com.valrivio.fuzeapp.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.CitadelFetchedEvent;
import com.valrivio.fuzeapp.data.preference.CitadelAccountConfig;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.service.BackendErrorException;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.message.Call;
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallState;
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallsHistory;
import com.valrivio.fuzeapp.domain.model.citadel.options.BaseUrls;
import com.valrivio.fuzeapp.domain.model.citadel.voicemail.Voicemail;
import com.valrivio.fuzeapp.domain.model.citadel.voicemail.VoicemailsHistory;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.statusreporting.FireMissedCallNotification;
import com.valrivio.fuzeapp.statusreporting.FireMissedInfoNotification;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's Citadel data: account options, voicemail and call history (written to the
 * provider's history). Blocking: run it off the main thread.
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
     * Brings the voicemails of the history up to date with Citadel's changes since the last
     * revision synced (new voicemails, listened, deleted).
     */
    public void syncVoicemailRevisions() {
        CitadelAccountConfig config = SettingManager.getInstance().getCitadelAccountConfig();
        try {
            FuzeResponse<VoicemailsHistory> response = NetworkManager.getInstance().getCitadelService()
                    .getVoicemailsHistoryByRevision(0, config.getVoicemailsRevision());
            VoicemailsHistory history = response != null ? response.getData() : null;
            if (history == null) {
                return;
            }
            for (Voicemail voicemail : history.getVoicemails()) {
                ContentValues values = new ContentValues();
                values.put("history_mime", "voicemail");
                values.put("history_timestamp", voicemail.getTimestamp());
                values.put("history_info1", voicemail.getNumber());
                values.put("history_info7", voicemail.getDuration());
                values.put("history_info13", voicemail.isListened() ? "0" : "1");
                values.put("deleted_status", voicemail.isDeleted() ? 1 : 0);
                store(mContext, String.valueOf(voicemail.getId()), values);
            }
            config.setVoicemailsRevision(history.getRevision());
        } catch (IOException e) {
            logger.error(logTag, "Voicemail history not synced", e);
        }
    }

    /**
     * Brings the call history up to date with the calls Citadel logged since the last revision
     * synced, and tells of the missed ones: one summary after the first sync (the calls missed
     * while signed out), else the missed-call notification.
     */
    public void syncCallRevisions() {
        CitadelAccountConfig config = SettingManager.getInstance().getCitadelAccountConfig();
        try {
            int revision = config.getCallsRevision();
            FuzeResponse<CallsHistory> response = NetworkManager.getInstance().getCitadelService().getCallsHistoryByRevision(revision);
            CallsHistory history = response != null ? response.getData() : null;
            if (history == null) {
                return;
            }
            storeCalls(mContext, history.getCalls());
            config.setCallsRevision(history.getRevision());
            int missed = 0;
            for (Call call : history.getCalls()) {
                if (call.getState() == CallState.missed) {
                    missed++;
                }
            }
            if (missed > 0 && revision == 0) {
                FireMissedInfoNotification.with(mContext, missed, 0).show();
            } else if (missed > 0) {
                FireMissedCallNotification.with(mContext).show();
            }
        } catch (IOException e) {
            logger.error(logTag, "Call history not synced", e);
        }
    }

    /**
     * Moves the voicemail head to the newest voicemail of the history. Returns how many unread
     * voicemails are newer than the head was, with their history ids.
     */
    public Pair<Integer, List<String>> syncVoicemailsToHead() {
        CitadelAccountConfig config = SettingManager.getInstance().getCitadelAccountConfig();
        List<String> added = new ArrayList<>();
        long head = config.getVoicemailsHead();
        try (Cursor cursor = mContext.getContentResolver().query(FuzeContract.History.CONTENT_URI,
                new String[] {"history_id", "history_timestamp"},
                "history_mime = ? AND history_info13 = ? AND deleted_status = 0 AND history_timestamp > ?",
                new String[] {"voicemail", "1", String.valueOf(head)}, "history_timestamp DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                added.add(cursor.getString(0));
                head = Math.max(head, cursor.getLong(1));
            }
        }
        config.setVoicemailsHead(head);
        return new Pair<>(added.size(), added);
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
