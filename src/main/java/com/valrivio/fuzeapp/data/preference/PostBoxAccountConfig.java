package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;

/**
 * Postbox (push) settings: the FCM token the subscription is made with.
 */
public class PostBoxAccountConfig extends TransientSettings {
    private static final String POSTBOX_FCM_TOKEN = "postbox.fcm.token";

    public PostBoxAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The FCM token last stored, or null before the first one arrives.
     */
    public final String getPostBoxFCMToken() {
        return preferences.getString(POSTBOX_FCM_TOKEN, null);
    }

    public final void setPostBoxFCMToken(String token) {
        preferences.edit().putString(POSTBOX_FCM_TOKEN, token).apply();
    }
}
