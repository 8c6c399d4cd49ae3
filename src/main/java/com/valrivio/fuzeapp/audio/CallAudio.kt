package com.valrivio.fuzeapp.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.util.LogUtils

/**
 * Audio of calls and meetings: the incoming-call ringtone and the in-call audio mode with its
 * audio focus.
 */
object CallAudio {

    private val logger = LogUtils.getInstance()
    private val logTag = LogUtils.makeLogTag(CallAudio::class.java)

    private var ringtone: Ringtone? = null
    private var focusRequest: AudioFocusRequest? = null

    private val audioManager: AudioManager
        get() = FuzeApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Plays the device's default ringtone; a ringtone already playing is left as it is.
     */
    @Synchronized
    fun startRingtone() {
        if (ringtone?.isPlaying == true) {
            return
        }
        val context = FuzeApplication.getContext()
        val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
        ringtone = RingtoneManager.getRingtone(context, uri)?.also { it.play() }
        logger.info(logTag, "[CallAudio] ringtone started")
    }

    @Synchronized
    fun stopRingtones() {
        ringtone?.stop()
        ringtone = null
    }

    /**
     * Communication mode with the voice-call focus, so other apps go quiet during the call.
     */
    @Synchronized
    fun setAudioInCallMode() {
        val manager = audioManager
        manager.mode = AudioManager.MODE_IN_COMMUNICATION
        if (focusRequest == null) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .build()
            manager.requestAudioFocus(request)
            focusRequest = request
        }
    }

    /**
     * Gives the audio focus back; the audio mode is left to AudioHandler.setAudioToNormal.
     */
    @Synchronized
    fun release() {
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }
}
