package com.valrivio.fuzeapp.statusreporting.helpers

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaSessionCompat

/**
 * While active, takes the volume keys through a media session with a remote volume provider, so a
 * press of either key reaches the callback (e.g. to silence the ringtone) instead of changing the
 * volume.
 */
class VolumeKeyController(context: Context, val callback: Callback) {

    fun interface Callback {
        fun onVolumeKeyClicked()
    }

    private val mediaSession = MediaSessionCompat(context, "VolumeKeyController")

    init {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mediaSession.setPlaybackToRemote(
            VolumeKeyControllerVolumeProvider(
                audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                audioManager.getStreamVolume(AudioManager.STREAM_RING),
                this
            )
        )
    }

    fun setActive(active: Boolean) {
        mediaSession.isActive = active
    }

    fun destroy() {
        mediaSession.release()
    }
}
