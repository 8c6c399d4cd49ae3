package com.valrivio.fuzeapp.data.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * Facts about the app and the system it runs on.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Whether the user restricted the app's background work (Android 9 and later).
     */
    public static boolean isBackgroundRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) FuzeApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    /**
     * The version as "name (code)", e.g. "5.2.1 (5021)".
     */
    public static String getVersionNameWithCode() {
        Context context = FuzeApplication.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            return info.versionName + " (" + code + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
