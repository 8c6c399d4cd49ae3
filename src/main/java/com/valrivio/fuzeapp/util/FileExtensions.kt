/*
 * Reads a media file's duration in seconds and tags audio-message files by a name prefix.
 */
package com.valrivio.fuzeapp.util

import android.media.MediaMetadataRetriever
import com.microsoft.intune.mam.client.media.MAMMediaMetadataRetriever
import java.io.File

fun File.getMediaDuration(): Int {

    val durationInSec = if (exists()){
        val durationRetriever = MAMMediaMetadataRetriever()
        try {
            durationRetriever.setDataSource(absolutePath)
            val time = durationRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )
            // Duration metadata is in milliseconds and integer division truncates, so 2999 ms
            // gives 2; a missing file, absent or non-numeric metadata, or an exception all give 0.
            durationRetriever.release()
            (time?.toIntOrNull() ?: 0) / 1000
        } catch (e: Exception) {
            durationRetriever.release()
            0
        }
    }else{
        0
    }

    return durationInSec
}

fun File.isAudioMessage() = name.startsWith("fuzeaudiomessage_")
