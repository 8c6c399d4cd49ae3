package com.valrivio.fuzeapp.util

import android.os.Debug
import com.valrivio.fuzeapp.data.util.LogUtils
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

/**
 * Writes the process's memory use to the app log at a fixed interval, so collected logs show how
 * it changed over a session.
 */
object MetricLogger {

    private const val INTERVAL_MS = 5 * 60 * 1000L
    private val logTag = LogUtils.makeLogTag("MetricLogger")
    private var timer: Timer? = null

    /**
     * Logs once right away and then every five minutes; further calls do nothing.
     */
    @Synchronized
    fun start() {
        if (timer != null) {
            return
        }
        timer = fixedRateTimer("MetricLogger", true, 0L, INTERVAL_MS) { logMetrics() }
    }

    private fun logMetrics() {
        val runtime = Runtime.getRuntime()
        val usedHeapKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024
        val maxHeapKb = runtime.maxMemory() / 1024
        val nativeHeapKb = Debug.getNativeHeapAllocatedSize() / 1024
        LogUtils.getInstance().info(logTag,
            "heap=${usedHeapKb}KB/${maxHeapKb}KB native=${nativeHeapKb}KB threads=${Thread.activeCount()}")
    }
}
