package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Device state helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Whether the screen is on (interactive).
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }
}
