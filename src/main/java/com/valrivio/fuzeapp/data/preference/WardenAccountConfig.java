package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;

import com.valrivio.fuzeapp.domain.model.warden.WardenOptions;
import com.google.gson.Gson;

/**
 * Warden sign-in state: the grant's cache time and session, the user's entity and the
 * authentication options offered for the account name.
 */
public class WardenAccountConfig extends TransientSettings {
    private static final String WARDEN_CACHE_UNTIL = "warden.cache.until";
    private static final String WARDEN_ID = "warden.id";
    private static final String WARDEN_TENANT_KEY = "warden.tenant.key";
    private static final String WARDEN_SOURCE = "warden.source";
    private static final String WARDEN_SESSION_AUTH_ID = "warden.session.auth.id";
    private static final String WARDEN_OPTIONS = "warden.options";
    private static final Gson gson = new Gson();

    public WardenAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final void setWardenCacheUntil(long cacheUntil) {
        preferences.edit().putLong(WARDEN_CACHE_UNTIL, cacheUntil).apply();
    }

    /**
     * The signed-in user's Warden id, or null before sign-in.
     */
    public final String getWardenId() {
        return preferences.getString(WARDEN_ID, null);
    }

    public final void setWardenId(String wardenId) {
        preferences.edit().putString(WARDEN_ID, wardenId).apply();
    }

    public final String getWardenTenantKey() {
        return preferences.getString(WARDEN_TENANT_KEY, null);
    }

    public final void setWardenTenantKey(String tenantKey) {
        preferences.edit().putString(WARDEN_TENANT_KEY, tenantKey).apply();
    }

    /**
     * Where the identity comes from, e.g. "application_invitation" for a pure guest.
     */
    public final String getWardenSource() {
        return preferences.getString(WARDEN_SOURCE, null);
    }

    public final void setWardenSource(String source) {
        preferences.edit().putString(WARDEN_SOURCE, source).apply();
    }

    public final void setSessionAuthId(String sessionAuthId) {
        preferences.edit().putString(WARDEN_SESSION_AUTH_ID, sessionAuthId).apply();
    }

    /**
     * The options last fetched for the account name, or null.
     */
    public final WardenOptions getWardenOptions() {
        String json = preferences.getString(WARDEN_OPTIONS, null);
        return json != null ? gson.fromJson(json, WardenOptions.class) : null;
    }

    /**
     * Null removes the stored options.
     */
    public final void setWardenOptions(WardenOptions wardenOptions) {
        preferences.edit().putString(WARDEN_OPTIONS, wardenOptions != null ? gson.toJson(wardenOptions) : null).apply();
    }
}
