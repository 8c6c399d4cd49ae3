package com.valrivio.fuzeapp.util

import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Starts the service the usual way. When the system refuses that because the app is in the
 * background (Android 8 and later), starts it as a foreground service instead; the service must
 * then call startForeground soon.
 */
fun Context.startServiceNormallyOrOnForeground(intent: Intent) {
    try {
        startService(intent)
    } catch (e: IllegalStateException) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            throw e
        }
    }
}
