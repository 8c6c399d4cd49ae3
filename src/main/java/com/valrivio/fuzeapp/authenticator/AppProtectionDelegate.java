package com.valrivio.fuzeapp.authenticator;

import android.app.Activity;

import com.valrivio.fuzeapp.intune.IntuneManager;
import com.valrivio.fuzeapp.util.FlavorUtils;

/**
 * App protection policies come from Intune and exist only in the mdm flavour; the other flavours
 * run without them.
 */
public final class AppProtectionDelegate {

    private AppProtectionDelegate() {
    }

    /**
     * Signs the user in to Intune and enrolls the app, when the account has Intune enabled.
     */
    public static void init(Activity activity) {
        if (FlavorUtils.isMDM()) {
            IntuneManager.init(activity);
        }
    }
}
