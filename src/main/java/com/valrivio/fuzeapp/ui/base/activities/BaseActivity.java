/*
 * Root of the activity chain: before resources load it may wrap the base context with a
 * locale-specific one, and on creation it fixes orientation: forced user landscape for room
 * accounts, portrait on phones, free rotation on tablets. The handleOrientation flag gates the
 * later orientation calls so that a room account's landscape setting is not overridden.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.util.LanguageUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.valrivio.fuzeapp.util.UiUtil;

@SuppressLint("Registered")
public class BaseActivity extends MAMAppCompatActivity {

    private boolean handleOrientation = true;

    @Override
    protected void attachBaseContext(Context base) {
        String language = LanguageUtils.getLocale().getLanguage();
        // Resources are updated unless the locale language is supported and no language is set in the settings
        boolean shouldUpdateResources = !(LanguageUtils.isLanguageSupported(language) &&
            SettingManager.getInstance().getGlobalSettings().getLanguage() == null);

        // Wrapping happens only on Nougat and later, and only when shouldUpdateResources holds;
        // e.g. a supported locale language with no language in the settings leaves base untouched.
        base = SdkUtils.hasNougat() && shouldUpdateResources
            ? LanguageUtils.updateResources(base, LanguageUtils.getLocale().getLanguage())
            : base;
        super.attachBaseContext(base);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void lockPortraitForPhones() {
        if (handleOrientation) {
            int orientation = UiUtil.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            this.setRequestedOrientation(orientation);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Orientation is requested before the superclass creation step; a room account switches
        // handling off first, so later lockPortraitForPhones or unLockSensor calls do nothing.
        if (UserCapabilities.isRoomAccount()) {
            setHandleOrientation(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            lockPortraitForPhones();
        }
        super.onMAMCreate(savedInstanceState);
    }

    public void setHandleOrientation(boolean handleOrientation) {
        this.handleOrientation = handleOrientation;
    }

    public void unLockSensor() {
        if (handleOrientation) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
}
