/*
 * Detects a shake of the device while an activity is in the foreground and offers to collect and
 * share logs. A single companion-held instance is driven by activity lifecycle callbacks: resuming
 * an activity moves the accelerometer listener onto it, and stopping it releases the listener.
 * Readings go through onSensorChanged, which shows a confirmation dialog. On OK a CollectLogsTask
 * runs, then a screenshot of the root view is written to the cache directory, and only after that
 * are the log URIs offered in a share chooser. The tracked activity is held weakly and is checked
 * before most uses.
 */
package com.valrivio.fuzeapp.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.util.AppLayerUtils
import com.valrivio.fuzeapp.data.util.SystemUtils
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.sqrt

internal class ShakerLogs constructor(context: WeakReference<Activity>) : SensorEventListener {

    companion object {

        /**
         * The one shared instance starts with no activity and gets no readings until register()
         * has hooked it to the lifecycle callbacks.
         */
        private val instance = ShakerLogs(WeakReference(null))

        /**
         * Hands the currently tracked activity, possibly null, to a new CollectLogsTask, whose
         * onPostExecute continues with the screenshot and the sharing.
         */
        private fun startLogCollection(logs: ShakerLogs) {
            logs.CollectLogsTask(logs.activityRef.get()).execute()
        }

        @JvmStatic
        fun register() {
            // Only resume and stop matter: resume hands the sensor to the new foreground activity,
            // and stop releases it if that activity is still the tracked one.
            FuzeApplication.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityDestroyed(activity: Activity) {}

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    instance.registerSensor(activity)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {
                    instance.releaseSensor(activity)
                }
            })
        }

        /**
         * PixelCopy result handler that writes the bitmap as a full-quality PNG only on SUCCESS
         * and then calls back. On any other result the callback is not called, so nothing is
         * shared. A write IOException is printed and the callback still runs.
         */
        private fun saveScreenshot(screenshotFile: File, screenshotCallback: ScreenshotCallback, bitmap: Bitmap?, it: Int) {
            if (it == PixelCopy.SUCCESS) {
                try {
                    FileOutputStream(screenshotFile).use { out -> bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                screenshotCallback.onScreenShotDone()
            }
        }
    }

    /**
     * Null while no activity is tracked, and replaced on each registerSensor call.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Wall-clock time of the last accepted shake, used to drop repeats within 500 ms.
     */
    private var lastShakeTime: Long = 0
    private var activityRef: WeakReference<Activity> = context

    /**
     * Clears the sensor manager and the activity reference so that a later resume starts fresh.
     */
    internal fun releaseSensor(activity: Activity?) {
        // Only release when the stopped activity is the one currently tracked
        if (activityRef.get() != null
                && activityRef.get()!!.javaClass.simpleName == activity?.javaClass?.simpleName) {
            sensorManager?.unregisterListener(this)
            sensorManager = null
            activityRef = WeakReference(null)
        }
    }

    private fun showShakeDialog() {
        if (activityRef.get() != null) {
            FuzeMaterialDialog.with(activityRef.get())
                .setMessage("Shake detected. Send logs?")
                .setOnOkListener { startLogCollection(this@ShakerLogs) }
                .show()
        }
    }

    internal fun registerSensor(activity: Activity?) {
        // Drops the previous activity's listener before switching, so the shared instance does not
        // stay registered twice.
        sensorManager?.unregisterListener(this)
        activityRef = WeakReference(activity)
        sensorManager = activityRef.get()?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        if (sensorManager != null) {
            sensorManager!!.registerListener(this, sensorManager!!
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Builds a multi-attachment send intent whose subject comes from a string resource plus the
     * app version. It opens a chooser from the tracked activity, and nothing is launched if the
     * activity is gone.
     */
    internal fun shareLogs(logUris: List<Uri>) {
        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("androiddev@acme.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[ACME ANDROID] " + activityRef.get()?.
            getString(R.string.collector_logs_email_title) + " " + SystemUtils.getVersionNameWithCode())
        emailIntent.putExtra(Intent.EXTRA_TEXT, activityRef.get()?.
            getString(R.string.collector_logs_email_body))
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(logUris))
        if (activityRef.get() != null) {
            activityRef.get()!!
                .startActivityForResult(Intent.createChooser(emailIntent, activityRef.get()?.getString(R.string.chooser_title)), 123)
        }
    }

    internal interface ScreenshotCallback {
        fun onScreenShotDone()
    }

    /**
     * Does nothing without a live activity. Overwrites any earlier Screenshot.png in the cache directory.
     */
    private fun captureScreenshot(callback: ScreenshotCallback) {
        val activity = activityRef.get() ?: return
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        val screenshotFile = File(AppLayerUtils.getCachePath(activityRef.get()), "Screenshot.png")
        // On Oreo and newer the window is copied asynchronously with PixelCopy. The rect is the
        // root view's bounds in window coordinates: a root at (0, 0) of size 1080x1920 copies
        // Rect(0, 0, 1080, 1920).
        if (SdkUtils.hasOreo()) {
            val bitmap = Bitmap.createBitmap(rootView.width,
                rootView.height, Bitmap.Config.ARGB_8888)
            val locations = IntArray(2)
            rootView.getLocationInWindow(locations)
            try {
                // The result arrives on a Handler bound to the calling thread's looper. An
                // IllegalArgumentException is only printed, and in that case the callback is not
                // called.
                PixelCopy.request(activityRef.get()!!.window, Rect(locations[0], locations[1],
                    locations[0] + rootView.width, locations[1] + rootView.height),
                    bitmap, { it: Int -> saveScreenshot(screenshotFile, callback, bitmap, it) }, Handler())
            } catch (exception: IllegalArgumentException) {
                exception.printStackTrace()
            }

        } else {
            // Older versions read the drawing cache instead. The bitmap is taken while the cache
            // is enabled, and the callback runs synchronously.
            rootView.isDrawingCacheEnabled = true
            rootView.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(rootView.drawingCache)
            rootView.isDrawingCacheEnabled = false

            try {
                FileOutputStream(screenshotFile).use { out -> bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out) }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            callback.onScreenShotDone()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Computes total acceleration in g. A device at rest reads about 1 g, so only readings above
     * 2.7 g count as a shake. Example: values (9.81, 19.62, 9.81) give components (1, 2, 1), and
     * sqrt(6) ≈ 2.45, which is no shake.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        // Acceleration on each axis in units of g
        val gX = x / SensorManager.GRAVITY_EARTH
        val gY = y / SensorManager.GRAVITY_EARTH
        val gZ = z / SensorManager.GRAVITY_EARTH

        val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
        if (gForce > 2.7f) {
            val shakeTime = System.currentTimeMillis()
            // A shake within 500 ms of the last accepted one is dropped without updating
            // lastShakeTime, so continuous shaking opens at most one dialog per 500 ms.
            if (lastShakeTime + 500 > shakeTime) {
                return
            }
            lastShakeTime = shakeTime
            showShakeDialog()
        }
    }

    /**
     * Inner so that onPostExecute can reach the outer instance's screenshot and share methods;
     * logs may be null and is passed as-is to getLogUris.
     */
    inner class CollectLogsTask(activity: Activity?) : CollectLogTask(activity) {
        override fun onPostExecute(logs: CollectLogTask.Logs?) {
            captureScreenshot(object : ScreenshotCallback {
                override fun onScreenShotDone() {
                    shareLogs(getLogUris(logs))
                }
            })
        }
    }
}
