package com.valrivio.fuzeapp.data.util;

import android.content.Context;

/**
 * Paths shared with the meeting engine.
 */
public final class AppLayerUtils {

    private AppLayerUtils() {
    }

    /**
     * The directory for logs and screenshots that the log collector sends: the app's cache
     * directory.
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
