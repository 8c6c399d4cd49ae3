package com.valrivio.fuzeapp.call

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.preference.GlobalSettings
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog

/**
 * Location access for emergency (911) calls, so an emergency call can carry the device's
 * location.
 */
object EmergencyLocationTracker {

    private const val REQUEST_LOCATION_PERMISSIONS = 911

    private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)

    @JvmStatic
    fun hasPermissions(): Boolean {
        val context = FuzeApplication.getContext()
        return PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Explains why location is needed and asks for it on OK. Either answer completes the 911
     * first-run step, so the dialog is not shown again on the next start.
     */
    fun display911Dialog(activity: Activity) {
        val dialog = FuzeMaterialDialog.with(activity)
        dialog.setTitle(R.string.lkid_emergency_services)
                .setMessage(R.string.emergency_location_message)
                .setOkText(R.string.emergency_location_allow)
                .setCancelText(activity.getString(R.string.emergency_location_skip))
                .setOnOkListener {
                    GlobalSettings.getInstance().set911FTUEDone(true)
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_LOCATION_PERMISSIONS)
                    dialog.dismiss()
                }
                .setOnCancelListener {
                    GlobalSettings.getInstance().set911FTUEDone(true)
                    dialog.dismiss()
                }
        dialog.show()
    }
}
