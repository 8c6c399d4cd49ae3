package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;

/**
 * Diagnostic logging switches the user can turn on.
 */
public class LogSettings extends TransientSettings {
    private static final String RETROFIT_LOGGING = "pref_retrofit_logging";

    public LogSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Whether network calls are logged with their bodies; off until turned on.
     */
    public final boolean isRetrofitLoggingEnabled() {
        return preferences.getBoolean(RETROFIT_LOGGING, false);
    }
}
