package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user's own details.
 */
public class UserAccountConfig extends TransientSettings {
    private static final String USERNAME = "user.username";
    private static final String TEMP_USERNAME = "user.temp.username";
    private static final String MOBILE_PHONE_NUMBER = "user.mobile.phone.number";
    private static final String PICTURE_URI = "user.picture.uri";

    public UserAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final String getUsername() {
        return preferences.getString(USERNAME, null);
    }

    public final void setUsername(String username) {
        preferences.edit().putString(USERNAME, username).apply();
    }

    /**
     * The name the user goes by: the display name of the selected SIP account, or the username
     * when that account has none.
     */
    public final String getDisplayName() {
        String displayName = SettingManager.getInstance().getSipAccountConfig().getDisplayName();
        return !TextUtils.isEmpty(displayName) ? displayName : getUsername();
    }

    /**
     * The account name typed on the login page, kept while sign-in is under way.
     */
    public final String getTempUsername() {
        return preferences.getString(TEMP_USERNAME, null);
    }

    public final void setTempUsername(String username) {
        preferences.edit().putString(TEMP_USERNAME, username).apply();
    }

    /**
     * Never null: "" when the user gave no number.
     */
    public final String getMobilePhoneNumber() {
        return preferences.getString(MOBILE_PHONE_NUMBER, "");
    }

    public final void setMobilePhoneNumber(String number) {
        preferences.edit().putString(MOBILE_PHONE_NUMBER, number).apply();
    }

    /**
     * Uri of the user's own picture, or null.
     */
    public final String getPictureUriString() {
        return preferences.getString(PICTURE_URI, null);
    }
}
