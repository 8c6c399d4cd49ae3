/*
 * Reports whether runtime permissions are granted by comparing ContextCompat.checkSelfPermission
 * results with PERMISSION_GRANTED.
 */
package com.valrivio.fuzeapp.data.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks of runtime permissions.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean arePermissionsGranted(Context context, String... permissions) {
        // Stops at the first permission not granted. With no permissions passed, the loop is
        // skipped and the answer is true.
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
