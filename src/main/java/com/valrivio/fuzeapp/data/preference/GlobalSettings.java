package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;

import com.valrivio.fuzeapp.domain.model.citadel.options.BaseUrls;
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags;
import com.valrivio.fuzeapp.domain.type.CallUsing;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.domain.type.synchronization.SyncStage;
import com.valrivio.fuzeapp.ui.ngchat.mentions.ChatSearchRecentModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide settings that do not belong to one backend account.
 */
public class GlobalSettings extends TransientSettings {
    private static final String ACTIVE_DEVICE_FOR_CALLS = "global.active.device.for.calls";
    private static final String ACTIVE_DEVICE_FOR_CALLS_NOTIFIED = "global.active.device.for.calls.notified";
    private static final String BASE_URLS = "global.base.urls";
    private static final String LANGUAGE = "global.language";
    private static final String RAW_EVENT_ITEM_HASH_CODES = "global.raw.event.item.hash.codes";
    private static final String MEETING_PIN = "global.meeting.pin";
    private static final String CALL_LOGS_TIMESTAMP_LAST_SYNCED = "global.call.logs.timestamp.last.synced";
    private static final String IMPORT_PHONE_CONTACTS = "pref_import_phone_contacts";
    private static final String FIRST_SYNC_COMPLETED = "global.first.sync.completed";
    private static final String SHOW_SYNC_BANNER = "global.show.sync.banner";
    private static final String LAST_SYNC_STAGE = "global.last.sync.stage";
    private static final String REFERRAL_CHECKED = "global.referral.checked";
    private static final String DELEGATE_PG_ENABLED = "pref_delegate_pickup_groups";
    private static final String ROOM_SIMULATION_ACTIVE = "pref_room_simulation";
    private static final String FTUE_911_DONE = "global.ftue.911.done";
    private static final String FTUE_PHONE_NUMBER_DONE = "global.ftue.phone.number.done";
    private static final String SHOULD_ASK_FOR_MOBILE_PHONE = "global.should.ask.for.mobile.phone";
    private static final String CALL_USING = "pref_call_using";
    private static final String CONVERSATION_IN_WALKIE_TALKIE = "global.conversation.in.walkie.talkie";
    private static final String CLIENT_ID = "global.client.id";
    private static final String LAST_SUCCESSFUL_LOCAL_DATA_SYNC = "global.last.successful.local.data.sync";
    private static final String VOIP_ENABLED = "pref_voip_enabled";
    private static final String VOIP_ON_CARRIER = "pref_voip_on_carrier";
    private static final String DEBUG_MODE = "pref_debug_mode";
    private static final String DISABLE_SURVEYS = "pref_disable_call_meeting_surveys";
    private static final String LABS_FEATURE_FLAGS_OVERRIDE = "global.labs.feature.flags.override";
    private static final String NATIVE_DIALER_INTEGRATION_FOUR_DIGIT = "pref_native_dialer_integration_four_digit";
    private static final String PREV_CALLED_NUMBER = "global.prev.called.number";
    private static final String PREV_CALLED_TIME = "global.prev.called.time";
    private static final String MEETING_JOIN_AUDIO_OPTION = "global.meeting.join.audio.option";
    private static final String MEETING_AUTO_JOIN_ENABLED = "global.meeting.auto.join.enabled";
    private static final String CHAT_RECENT_SEARCHES = "global.chat.recent.searches";
    private static final int CHAT_RECENT_SEARCHES_MAX = 5;
    public static final String DEFAULT_ISO_CODE = "global.default.iso.code";
    private static final Gson gson = new Gson();

    public GlobalSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static GlobalSettings getInstance() {
        return SettingManager.getInstance().getGlobalSettings();
    }

    /** The audio mode a meeting join starts with; VOIP until the user saves another. */
    public final MeetingAudioMode getJoinAudioOption() {
        String mode = preferences.getString(MEETING_JOIN_AUDIO_OPTION, null);
        return mode == null ? MeetingAudioMode.VOIP : MeetingAudioMode.valueOf(mode);
    }

    public final void setJoinAudioOption(MeetingAudioMode mode) {
        preferences.edit().putString(MEETING_JOIN_AUDIO_OPTION, mode.name()).apply();
    }

    /** Whether meetings join with the saved audio mode without asking. */
    public final boolean isMeetingAutoJoinEnabled() {
        return preferences.getBoolean(MEETING_AUTO_JOIN_ENABLED, false);
    }

    public final void setMeetingAutoJoinEnabled(boolean enabled) {
        preferences.edit().putBoolean(MEETING_AUTO_JOIN_ENABLED, enabled).apply();
    }

    /**
     * Whether this device is the one that takes the user's VoIP calls; true until changed.
     */
    public final boolean isActiveDeviceForCalls() {
        return preferences.getBoolean(ACTIVE_DEVICE_FOR_CALLS, true);
    }

    public final void setAsActiveDeviceForCallsNotified(boolean notified) {
        preferences.edit().putBoolean(ACTIVE_DEVICE_FOR_CALLS_NOTIFIED, notified).apply();
    }

    /**
     * The meetings base URLs Citadel gave last, or null when none were stored.
     */
    public final BaseUrls getBaseUrls() {
        String json = preferences.getString(BASE_URLS, null);
        return json != null ? gson.fromJson(json, BaseUrls.class) : null;
    }

    public final void setBaseUrls(BaseUrls baseUrls) {
        preferences.edit().putString(BASE_URLS, baseUrls != null ? gson.toJson(baseUrls) : null).apply();
    }

    /**
     * The language the user chose in the app, or null to follow the device.
     */
    public final String getLanguage() {
        return preferences.getString(LANGUAGE, null);
    }

    /**
     * Ids of the posted upcoming-meeting notifications, or null when none are stored.
     */
    public final List<Integer> getRawEventItemHashCode() {
        String json = preferences.getString(RAW_EVENT_ITEM_HASH_CODES, null);
        return json != null ? gson.<List<Integer>>fromJson(json, new TypeToken<List<Integer>>() {}.getType()) : null;
    }

    /**
     * The chat searches run last, the newest first, or null when none are stored.
     */
    public final List<ChatSearchRecentModel> getRecentSearches() {
        String json = preferences.getString(CHAT_RECENT_SEARCHES, null);
        return json != null ? gson.<List<ChatSearchRecentModel>>fromJson(json, new TypeToken<List<ChatSearchRecentModel>>() {}.getType()) : null;
    }

    /** Keeps the search first among the recent ones, once (by its text), and the newest few only. */
    public final void addRecentSearch(ChatSearchRecentModel search) {
        List<ChatSearchRecentModel> searches = getRecentSearches();
        searches = searches != null ? searches : new java.util.ArrayList<>();
        for (int i = searches.size() - 1; i >= 0; i--) {
            if (searches.get(i).getInput().equals(search.getInput())) {
                searches.remove(i);
            }
        }
        searches.add(0, search);
        while (searches.size() > CHAT_RECENT_SEARCHES_MAX) {
            searches.remove(searches.size() - 1);
        }
        preferences.edit().putString(CHAT_RECENT_SEARCHES, gson.toJson(searches)).apply();
    }

    public final void clearRecentSearches() {
        clear(CHAT_RECENT_SEARCHES);
    }

    /** The host meeting PIN as last known, or null. */
    public final String getMeetingPin() {
        return preferences.getString(MEETING_PIN, null);
    }

    public final void setMeetingPin(String pin) {
        preferences.edit().putString(MEETING_PIN, pin).apply();
    }

    /** Stores the id of a posted upcoming-meeting notification. */
    public final void addRawEventItemHashCode(int id) {
        List<Integer> ids = getRawEventItemHashCode();
        ids = ids != null ? ids : new java.util.ArrayList<>();
        ids.add(id);
        preferences.edit().putString(RAW_EVENT_ITEM_HASH_CODES, gson.toJson(ids)).apply();
    }

    public final void erasedRawEventItemHashCode() {
        clear(RAW_EVENT_ITEM_HASH_CODES);
    }

    public final long getCallLogsTimestampLastSynced() {
        return preferences.getLong(CALL_LOGS_TIMESTAMP_LAST_SYNCED, 0);
    }

    public final void setCallLogsTimestampLastSynced(long timestamp) {
        preferences.edit().putLong(CALL_LOGS_TIMESTAMP_LAST_SYNCED, timestamp).apply();
    }

    /**
     * True when the user turned the call and meeting quality surveys off; they show by default.
     */
    public final boolean shouldDisableCallAndMeetingSurveys() {
        return preferences.getBoolean(DISABLE_SURVEYS, false);
    }

    public final boolean isImportPhoneContacts() {
        return preferences.getBoolean(IMPORT_PHONE_CONTACTS, true);
    }

    public final boolean isFirstSyncCompleted() {
        return preferences.getBoolean(FIRST_SYNC_COMPLETED, false);
    }

    public final void setFirstSyncCompleted(boolean completed) {
        preferences.edit().putBoolean(FIRST_SYNC_COMPLETED, completed).apply();
    }

    /** Whether the contacts sync banner may show; the user dismissing it turns it off for good. */
    public final boolean shouldShowSyncBanner() {
        return preferences.getBoolean(SHOW_SYNC_BANNER, true);
    }

    public final void setShouldShowSyncBanner(boolean show) {
        preferences.edit().putBoolean(SHOW_SYNC_BANNER, show).apply();
    }

    /** The stage the last sync reported. */
    public final void setLastStage(SyncStage stage) {
        preferences.edit().putString(LAST_SYNC_STAGE, stage.name()).apply();
    }

    /** Whether the install referrer was already looked at (once per install). */
    public final boolean getReferralChecked() {
        return preferences.getBoolean(REFERRAL_CHECKED, false);
    }

    public final void setReferralChecked(boolean checked) {
        preferences.edit().putBoolean(REFERRAL_CHECKED, checked).apply();
    }

    public final boolean isDelegatePGEnabled() {
        return preferences.getBoolean(DELEGATE_PG_ENABLED, false);
    }

    public final boolean isRoomSimulationActive() {
        return preferences.getBoolean(ROOM_SIMULATION_ACTIVE, false);
    }

    public final boolean is911FTUEDone() {
        return preferences.getBoolean(FTUE_911_DONE, false);
    }

    public final void set911FTUEDone(boolean done) {
        preferences.edit().putBoolean(FTUE_911_DONE, done).apply();
    }

    public final boolean isPhoneNumberFTUEDone() {
        return preferences.getBoolean(FTUE_PHONE_NUMBER_DONE, false);
    }

    public final void setPhoneNumberFTUEDone(boolean done) {
        preferences.edit().putBoolean(FTUE_PHONE_NUMBER_DONE, done).apply();
    }

    public final void setShouldAskForMobilePhone(boolean ask) {
        preferences.edit().putBoolean(SHOULD_ASK_FOR_MOBILE_PHONE, ask).apply();
    }

    /**
     * How calls are placed; VoIP or carrier until chosen otherwise.
     */
    public final CallUsing getCallUsing() {
        return CallUsing.valueOf(preferences.getString(CALL_USING, CallUsing.VOIP_OR_CARRIER.name()));
    }

    /**
     * Stored by constant name.
     */
    public final void setCallUsing(CallUsing callUsing) {
        preferences.edit().putString(CALL_USING, callUsing.name()).apply();
    }

    /**
     * Id of the conversation walkie-talkie is on for, or null when it is off.
     */
    public final String conversationInWalkieTalkie() {
        return preferences.getString(CONVERSATION_IN_WALKIE_TALKIE, null);
    }

    public final void setConversationInWalkieTalkie(String conversationId) {
        preferences.edit().putString(CONVERSATION_IN_WALKIE_TALKIE, conversationId).apply();
    }

    /**
     * A random id for this installation, made on first use and kept.
     */
    public final synchronized String getClientId() {
        String clientId = preferences.getString(CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString(CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    /**
     * The ISO region numbers without an international prefix belong to: the default country the
     * user chose in the settings, else the device locale's country, "US" when it names none.
     */
    public final String getCountryCode() {
        String iso = preferences.getString(DEFAULT_ISO_CODE, null);
        String country = iso != null ? iso : java.util.Locale.getDefault().getCountry();
        // The phone-number library knows its regions in upper case only.
        return android.text.TextUtils.isEmpty(country) ? "US" : country.toUpperCase(Locale.ROOT);
    }

    public final long getLastSuccessfulLocalDataSyncTimestamp() {
        return preferences.getLong(LAST_SUCCESSFUL_LOCAL_DATA_SYNC, 0);
    }

    public final void setLastSuccessfulLocalDataSyncTimestamp(long timestamp) {
        preferences.edit().putLong(LAST_SUCCESSFUL_LOCAL_DATA_SYNC, timestamp).apply();
    }

    /**
     * Whether the app runs with debugging aids (such as full network logs); off until turned on.
     */
    public final boolean isDebugMode() {
        return preferences.getBoolean(DEBUG_MODE, false);
    }

    /**
     * Whether calls may go over VoIP at all; on until the user turns it off.
     */
    public final boolean isVoipEnabled() {
        return preferences.getBoolean(VOIP_ENABLED, true);
    }

    /**
     * Whether VoIP may use the mobile data network, not only Wi-Fi.
     */
    public final boolean isVoipOnCarrier() {
        return preferences.getBoolean(VOIP_ON_CARRIER, true);
    }

    /**
     * Feature flags edited on the labs screen, used in place of the Citadel ones; null when none.
     */
    public final FeatureFlags getLabsFeatureFlagsOverride() {
        String json = preferences.getString(LABS_FEATURE_FLAGS_OVERRIDE, null);
        return json != null ? gson.fromJson(json, FeatureFlags.class) : null;
    }

    /**
     * Null removes the override, so the Citadel flags apply again.
     */
    public final void setLabsFeatureFlagsOverride(FeatureFlags flags) {
        preferences.edit().putString(LABS_FEATURE_FLAGS_OVERRIDE, flags != null ? gson.toJson(flags) : null).apply();
    }

    /**
     * Whether the phone dialer integration only takes four-digit extensions; off until turned on.
     */
    public final boolean isNativeDialerIntegrationFourDigit() {
        return preferences.getBoolean(NATIVE_DIALER_INTEGRATION_FOUR_DIGIT, false);
    }

    /** The number of the last call attempt (MakeCall drops a redial of it within a second). */
    public final String getPrevCalledNumber() {
        return preferences.getString(PREV_CALLED_NUMBER, null);
    }

    public final void setPrevCalledNumber(String number) {
        preferences.edit().putString(PREV_CALLED_NUMBER, number).apply();
    }

    /** When the last call attempt was made, in ms since the epoch; 0 when none. */
    public final long getPrevCalledTime() {
        return preferences.getLong(PREV_CALLED_TIME, 0L);
    }

    public final void setPrevCalledTime(long time) {
        preferences.edit().putLong(PREV_CALLED_TIME, time).apply();
    }

    public final void setDefaultIsoCode(String iso) {
        preferences.edit().putString(DEFAULT_ISO_CODE, iso).apply();
    }
}
