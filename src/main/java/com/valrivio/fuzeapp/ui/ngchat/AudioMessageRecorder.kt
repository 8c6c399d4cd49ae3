package com.valrivio.fuzeapp.ui.ngchat

import android.media.MediaRecorder

import com.valrivio.fuzeapp.data.util.LogUtils
import com.microsoft.intune.mam.client.media.MAMMediaRecorder

import java.io.File
import java.io.IOException

/**
 * Class for recording the audio messages in chat conversation
 */
class AudioMessageRecorder
/**
 * Creates AudioMessageRecorder to put in audio record to chat conversation
 *
 * @param fileName Path to temporary stored audio file as pass to MediaRecorder.setOutputFile
 */
(val fileName: String) {
    // Null before startRecording and after releaseRecorder.
    var mRecorder: MediaRecorder? = null
    var isRecording = false
        private set

    private val logger = LogUtils.getInstance()
    private val logTag = LogUtils.makeLogTag(AudioMessageRecorder::class.java)

    private fun releaseRecorder() {
        mRecorder?.release()
        mRecorder = null
    }

    /**
     * Stops an active recording process if one is in progress and if a recorder is available.
     * If all of the above conditions are met, then the method stops the recorder, releases
     * it and deletes the file at {@link #fileName}
     */
    fun cancelRecording() {
        isRecording = false

        try {
            // stop() throws when no audio was captured yet. The exception is caught so the file is
            // still deleted and the recorder released.
            mRecorder?.stop()
        } catch (e: RuntimeException) {
            logger.error(logTag, "Could not stop the recording! Probably called right after start()")
        }

        // With no recorder, nothing was recorded, so the file is left in place.
        if (mRecorder == null) {
            return
        }

        val recording = File(fileName)

        try {
            recording.delete()
        } catch (e: SecurityException) {
            logger.error(logTag, "Could not delete the canceled recording!")
        }

        releaseRecorder()
    }

    fun startRecording() {
        // MediaRecorder requires this order: source, format, output file, encoder, then prepare
        // and start.
        mRecorder = MAMMediaRecorder()
        mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mRecorder?.setOutputFile(fileName)
        mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

        try {
            mRecorder?.prepare()
        } catch (e: IOException) {
            logger.error(logTag, "prepare() failed")
            releaseRecorder()
            return
        }

        mRecorder?.start()
        isRecording = true
    }

    fun stopRecording(): Boolean {
        isRecording = false
        var success = true

        try {
            mRecorder?.stop()
        } catch (e: RuntimeException) {
            success = false
        }

        // Returns false when no recorder existed or stop failed. An existing recorder is released
        // in both cases.
        if (mRecorder == null) {
            return false
        }

        releaseRecorder()
        return success
    }
}
