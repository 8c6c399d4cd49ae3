/*
 * Keeps one process-wide SettingManager that opens a single SharedPreferences file and builds
 * every settings object over it, so they all read and write one key store. init must come first:
 * until it runs, every getter returns null and preferences is null. Calling init again builds
 * fresh objects over the same file. getFeatureFlags combines two of the objects, letting a stored
 * labs override mask the account's own flags.
 */
package com.valrivio.fuzeapp.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags;

/**
 * Hands out the settings objects. All of them share the app's default preferences file, so the
 * settings screens see the same values. init must run before any getter.
 */
public final class SettingManager {

    private GlobalSettings globalSettings;
    private CitadelAccountConfig citadelAccountConfig;
    private WardenAccountConfig wardenAccountConfig;
    private UserAccountConfig userAccountConfig;
    private PostBoxAccountConfig postBoxAccountConfig;
    private SipAccountConfig sipAccountConfig;
    private ContactiveAccountConfig contactiveAccountConfig;
    private MessagingAccountConfig messagingAccountConfig;
    private LabFlags labFlags;
    private LogSettings logSettings;
    private UserOrganizationsConfig userOrganizationsConfig;
    /**
     * Set only by init; the one SharedPreferences handed to all eleven settings objects above.
     */
    private SharedPreferences preferences;

    private SettingManager() {
    }

    /**
     * Holder is loaded only on the first getInstance call, so the instance is made lazily, and the
     * JVM's class initialization makes that creation happen once even across threads.
     */
    private static class Holder {
        private static final SettingManager INSTANCE = new SettingManager();
    }

    public static SettingManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the name is built from the package name, so
        // every call opens the same file.
        preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Every call replaces all eleven objects; references taken before still point at the same
        // preferences file.
        globalSettings = new GlobalSettings(preferences);
        citadelAccountConfig = new CitadelAccountConfig(preferences);
        wardenAccountConfig = new WardenAccountConfig(preferences);
        userAccountConfig = new UserAccountConfig(preferences);
        postBoxAccountConfig = new PostBoxAccountConfig(preferences);
        sipAccountConfig = new SipAccountConfig(preferences);
        contactiveAccountConfig = new ContactiveAccountConfig(preferences);
        messagingAccountConfig = new MessagingAccountConfig(preferences);
        labFlags = new LabFlags(preferences);
        logSettings = new LogSettings(preferences);
        userOrganizationsConfig = new UserOrganizationsConfig(preferences);
    }

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public CitadelAccountConfig getCitadelAccountConfig() {
        return citadelAccountConfig;
    }

    public WardenAccountConfig getWardenAccountConfig() {
        return wardenAccountConfig;
    }

    public UserAccountConfig getUserAccountConfig() {
        return userAccountConfig;
    }

    public PostBoxAccountConfig getPostBoxAccountConfig() {
        return postBoxAccountConfig;
    }

    public SipAccountConfig getSipAccountConfig() {
        return sipAccountConfig;
    }

    public ContactiveAccountConfig getContactiveAccountConfig() {
        return contactiveAccountConfig;
    }

    public MessagingAccountConfig getMessagingAccountConfig() {
        return messagingAccountConfig;
    }

    public LabFlags getLabFlags() {
        return labFlags;
    }

    public LogSettings getLogSettings() {
        return logSettings;
    }

    public UserOrganizationsConfig getUserOrganizationsConfig() {
        return userOrganizationsConfig;
    }

    /**
     * Wipes every setting in the shared preferences file; call init afterwards for fresh objects.
     */
    public synchronized void deleteAllPreferencesSettings() {
        // clear() empties the in-memory map at once and apply() writes to disk in the background,
        // so the objects built by init read defaults straight after this call.
        preferences.edit().clear().apply();
    }

    /**
     * The feature flags of the account, as the last Citadel options gave them, unless the labs
     * screen stored an override.
     */
    public FeatureFlags getFeatureFlags() {
        // Goes through the getter, but the fallback reads the field directly; both need init to
        // have run.
        FeatureFlags override = getGlobalSettings().getLabsFeatureFlagsOverride();
        return override != null ? override : citadelAccountConfig.getFeatureFlags();
    }
}
