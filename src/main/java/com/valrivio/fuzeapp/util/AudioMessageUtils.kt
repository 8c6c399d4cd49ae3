/*
 * Checks and requests the RECORD_AUDIO permission for audio messages. requestMicrophonePermission
 * registers a listener with a new PermissionsManager and only then asks it to check the
 * permission. On a denial that the manager reports as permanent, a dialog offers to open the app
 * settings through the activity currently tracked by ActivityLifecycleMonitor. Grants need no
 * handling here.
 */
package com.valrivio.fuzeapp.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor
import com.valrivio.fuzeapp.data.util.PermissionsManager
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse

object AudioMessageUtils {

    @JvmStatic
    fun isMicrophonePermissionRequired(context: Context): Boolean {
        // True whenever the permission is not granted, including when it was never requested.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun requestMicrophonePermission(context: Context) {
        // A new manager is created for each call; the listener is registered first, and
        // checkPermission is the last step.
        val permissionsManager = PermissionsManager()
        permissionsManager.onRegisterPermissionListener(object :
            PermissionsManager.PermissionsManagerListener {
            override fun onPermissionDenied(permission: PermissionDeniedResponse) {
                val permissionName = permission.permissionName
                // Denials of any other permission are ignored.
                if (Manifest.permission.RECORD_AUDIO == permissionName) {
                    // A denial that is not permanent shows nothing.
                    if (permissionsManager.isPermanentlyDenied(Manifest.permission.RECORD_AUDIO)) {
                        val dialog =
                            FuzeMaterialDialog.with(context)
                        // OK opens the app settings; cancel only dismisses the dialog.
                        dialog.setMessage(R.string.ptt_need_microphone_permission)
                            .setOkText(R.string.ksettings)
                            .setOnOkListener { openAppSettings() }
                            .setCancelText(R.string.not_now)
                            .setOnCancelListener{dismissDialog(dialog) }
                            .show()
                    }
                }
            }

            // Granted results need no action, so both grant callbacks are empty.
            override fun onSinglePermissionGranted(
                permission: PermissionGrantedResponse
            ) {
            }

            override fun onMultiplePermissionsGranted(
                permissionsGranted: List<PermissionGrantedResponse>) {
            }

            private fun dismissDialog(dialog: FuzeMaterialDialog) {
                dialog.dismiss()
            }

            private fun openAppSettings() {
                // Uses whichever activity is current when OK is tapped, not the context passed in.
                IntentUtils.openSettingsActivity(
                    ActivityLifecycleMonitor.getInstance().currentActivity
                )
            }
        })
        permissionsManager.checkPermission(Manifest.permission.RECORD_AUDIO)
    }
}
