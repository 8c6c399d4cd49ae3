package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;

/**
 * Messaging (chat) settings of the account; chat is on when the Citadel options say so.
 */
public class MessagingAccountConfig extends TransientSettings {

    public MessagingAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final boolean isMessagingEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().isMessagingEnabled();
    }
}
