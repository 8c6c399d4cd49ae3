/*
 * Every relative volume adjustment becomes one key-click callback on the controller, whatever the
 * direction.
 */
package com.valrivio.fuzeapp.statusreporting.helpers

import androidx.media.VolumeProviderCompat

internal class VolumeKeyControllerVolumeProvider(
    volumeMax: Int,
    currentVolume: Int,
    private val controller: VolumeKeyController
) :
    VolumeProviderCompat(VOLUME_CONTROL_RELATIVE, volumeMax, currentVolume) {
    override fun onAdjustVolume(direction: Int) {
        controller.callback.onVolumeKeyClicked()
    }
}
