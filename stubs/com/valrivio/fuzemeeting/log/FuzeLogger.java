// Stand-in for the meeting engine's logger (native libFuzeJni, not rebuilt): logs through android.util.Log.
package com.valrivio.fuzemeeting.log;

import android.util.Log;

public final class FuzeLogger {

    private static final String TAG = "FuzeMeeting";

    private FuzeLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /** Logs an uncaught exception with the thread it happened on. */
    public static void crash(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
    }
}
