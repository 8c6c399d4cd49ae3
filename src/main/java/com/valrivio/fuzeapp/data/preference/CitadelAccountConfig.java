package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;
import android.os.Build;

import com.valrivio.fuzeapp.domain.model.callmonitor.LWJType;
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags;
import com.valrivio.fuzeapp.domain.model.citadel.options.RatingCategory;
import com.valrivio.fuzeapp.domain.model.citadel.options.SipAccountSettings;
import com.valrivio.fuzeapp.domain.model.citadel.options.InvitePolicy;
import com.valrivio.fuzeapp.domain.model.citadel.user.Device;
import com.valrivio.fuzeapp.domain.model.citadel.walkietalkie.WalkieTalkieEnablement;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Citadel account settings: the registered device and the account options as Citadel last sent
 * them. The options are kept as one JSON object; each getter reads its field, with a default when
 * the field is absent.
 */
public class CitadelAccountConfig extends TransientSettings {
    private static final String CITADEL_DEVICE_ID = "citadel.device.id";
    private static final String CITADEL_DEVICE_PHONE_NUMBER = "citadel.device.phone.number";
    private static final String CITADEL_OPTIONS = "citadel.options";
    private static final String CALL_RATING_LAST_SHOW_TIME = "citadel.call.rating.last.show.time";
    private static final String CALLS_REVISION = "citadel.calls.revision";
    private static final String VOICEMAILS_REVISION = "citadel.voicemails.revision";
    private static final String VOICEMAILS_HEAD = "citadel.voicemails.head";
    private static final Gson gson = new Gson();
    private JsonObject options;

    public CitadelAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Replaces the stored options with the object Citadel returned.
     */
    public synchronized void setOptions(JsonObject options) {
        this.options = options != null ? options : new JsonObject();
        preferences.edit().putString(CITADEL_OPTIONS, this.options.toString()).apply();
    }

    private synchronized JsonObject getOptions() {
        if (options == null) {
            String json = preferences.getString(CITADEL_OPTIONS, null);
            options = json != null ? JsonParser.parseString(json).getAsJsonObject() : new JsonObject();
        }
        return options;
    }

    private JsonElement getOption(String name) {
        JsonElement element = getOptions().get(name);
        return element == null || element.isJsonNull() ? null : element;
    }

    private boolean getBooleanOption(String name) {
        JsonElement element = getOption(name);
        return element != null && element.getAsBoolean();
    }

    /**
     * Reads a list option; an absent one gives an empty list.
     */
    private <T> ArrayList<T> getListOption(String name, TypeToken<ArrayList<T>> type) {
        JsonElement element = getOption(name);
        ArrayList<T> list = element != null ? gson.fromJson(element, type.getType()) : null;
        return list != null ? list : new ArrayList<T>();
    }

    public final String getCitadelDeviceId() {
        return preferences.getString(CITADEL_DEVICE_ID, null);
    }

    public final void setCitadelDeviceId(String deviceId) {
        preferences.edit().putString(CITADEL_DEVICE_ID, deviceId).apply();
    }

    /**
     * Never null: "" when no device was registered.
     */
    public final String getCitadelDevicePhoneNumber() {
        return preferences.getString(CITADEL_DEVICE_PHONE_NUMBER, "");
    }

    public final void setCitadelDevicePhoneNumber(String phoneNumber) {
        preferences.edit().putString(CITADEL_DEVICE_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * This device as Citadel registers it: the stored id (if any), the user's mobile number and
     * the model name.
     */
    public final Device getDevice() {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", getCitadelDeviceId());
        device.addProperty("phoneNumber", SettingManager.getInstance().getUserAccountConfig().getMobilePhoneNumber());
        device.addProperty("deviceType", "android");
        device.addProperty("name", Build.MANUFACTURER + " " + Build.MODEL);
        return gson.fromJson(device, Device.class);
    }

    /**
     * The "featureFlags" object of the options; all flags off when absent.
     */
    public final FeatureFlags getFeatureFlags() {
        JsonElement element = getOption("featureFlags");
        return gson.fromJson(element != null ? element : new JsonObject(), FeatureFlags.class);
    }

    public final long getAppRatingsFrequency() {
        JsonElement element = getOption("appRatingsFrequency");
        return element != null ? element.getAsLong() : 0;
    }

    public final List<String> getFuzeCCAvailability() {
        return getListOption("fuzeCCAvailability", new TypeToken<ArrayList<String>>() {});
    }

    public final List<LWJType> getEnabledLWJActions() {
        return getListOption("enabledLWJActions", new TypeToken<ArrayList<LWJType>>() {});
    }

    public final List<LWJType> getEnabledFuzeCCLWJActions() {
        return getListOption("enabledFuzeCCLWJActions", new TypeToken<ArrayList<LWJType>>() {});
    }

    public final ArrayList<WalkieTalkieEnablement> getWalkieTalkieEnablements() {
        return getListOption("walkieTalkieEnablements", new TypeToken<ArrayList<WalkieTalkieEnablement>>() {});
    }

    /**
     * Null when the options carry no policy.
     */
    public final InvitePolicy getInvitationPolicy() {
        JsonElement element = getOption("invitationPolicy");
        return element != null ? gson.fromJson(element, InvitePolicy.class) : null;
    }

    public final boolean is3rdPartyMeetingJoinEnabled() {
        return getBooleanOption("thirdPartyMeetingJoinEnabled");
    }

    public final boolean isCCRecordingVisibilityEnabled() {
        return getBooleanOption("ccRecordingVisibilityEnabled");
    }

    /**
     * The account's dialing rules ("replace", "blacklist", "pbxOnly", "carrierOnly"); empty when
     * Citadel sent none.
     */
    public final JsonObject getDialRules() {
        JsonElement element = getOption("dialRules");
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * How long a call rating is kept, in ms ("callRatingSurveyExpiration"); 0 when not set, which
     * expires every rating at once.
     */
    public final long getCallRatingSurveyExpiration() {
        JsonElement element = getOption("callRatingSurveyExpiration");
        return element != null ? element.getAsLong() : 0L;
    }

    /**
     * The least time between two call rating prompts, in ms ("callRatingSurveyFrequency"); 0 when
     * not set.
     */
    public final long getCallRatingSurveyFrequency() {
        JsonElement element = getOption("callRatingSurveyFrequency");
        return element != null ? element.getAsLong() : 0L;
    }

    /**
     * The revision of the call history last synced (0 before the first sync).
     */
    public final int getCallsRevision() {
        return preferences.getInt(CALLS_REVISION, 0);
    }

    public final void setCallsRevision(int revision) {
        preferences.edit().putInt(CALLS_REVISION, revision).apply();
    }

    public final int getVoicemailsRevision() {
        return preferences.getInt(VOICEMAILS_REVISION, 0);
    }

    public final void setVoicemailsRevision(int revision) {
        preferences.edit().putInt(VOICEMAILS_REVISION, revision).apply();
    }

    /**
     * When the newest voicemail already announced was left (ms).
     */
    public final long getVoicemailsHead() {
        return preferences.getLong(VOICEMAILS_HEAD, 0L);
    }

    public final void setVoicemailsHead(long timestamp) {
        preferences.edit().putLong(VOICEMAILS_HEAD, timestamp).apply();
    }

    public final long getCallRatingLastShowTime() {
        return preferences.getLong(CALL_RATING_LAST_SHOW_TIME, 0L);
    }

    public final void setCallRatingLastShowTime(long time) {
        preferences.edit().putLong(CALL_RATING_LAST_SHOW_TIME, time).apply();
    }

    /**
     * The issue categories offered for each star rating ("meetingQualityRatingCategories"),
     * element 0 for one star; empty when not set.
     */
    public final RatingCategory[] getMeetingQualityRatingCategories() {
        JsonElement element = getOption("meetingQualityRatingCategories");
        return element != null ? gson.fromJson(element, RatingCategory[].class) : new RatingCategory[0];
    }

    /**
     * The user's SIP accounts ("sipAccounts"), with their passwords; empty when not set.
     */
    public final List<SipAccountSettings> getSipAccounts() {
        return getListOption("sipAccounts", new TypeToken<ArrayList<SipAccountSettings>>() {});
    }

    public final boolean isCallQueuesEnabled() {
        return getBooleanOption("callQueuesEnabled");
    }

    public final boolean isEmergencyDialingEnabled() {
        return getBooleanOption("emergencyDialingEnabled");
    }

    public final boolean isE911GpsEnabled() {
        return getBooleanOption("e911GpsEnabled");
    }

    public final boolean isMdmIntuneEnabled() {
        return getBooleanOption("mdmIntuneEnabled");
    }

    public final boolean isPickupGroupsEnabled() {
        return getBooleanOption("pickupGroupsEnabled");
    }

    public final boolean isPreviewUrlEnabled() {
        return getBooleanOption("previewUrlEnabled");
    }

    public final boolean isQuietModeEnabled() {
        return getBooleanOption("quietModeEnabled");
    }

    public final boolean isRolodexEnabled() {
        return getBooleanOption("rolodexEnabled");
    }

    public final boolean isRolodexFullyEnabled() {
        return getBooleanOption("rolodexFullyEnabled");
    }

    public final boolean isFuzeCCAlertsConfigEnabled() {
        return getBooleanOption("fuzeCCAlertsConfigEnabled");
    }

    public final boolean isScreenshareFromChatEnabled() {
        return getBooleanOption("screenshareFromChatEnabled");
    }

    public final boolean isVideoCallEnabled() {
        return getBooleanOption("videoCallEnabled");
    }

    /**
     * Whether the account has chat ("messagingEnabled"), read by MessagingAccountConfig.
     */
    final boolean isMessagingEnabled() {
        return getBooleanOption("messagingEnabled");
    }
}
