/*
 * Keeps its own current output and pushes each change into its AudioOutputsViewModel, starting
 * from the speaker. setDefault lets a host set the starting output without firing the callback.
 * The cycle is rebuilt on every tap, so Bluetooth joins or drops out as the headset connects or
 * disconnects.
 */
package com.valrivio.fuzeapp.ui.widget.audio

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.audio.AudioOutputsViewModel
import com.valrivio.fuzeapp.audio.AudioOutputsViewModel.MediaSource
import com.valrivio.fuzeapp.audio.BluetoothHandler

/**
 * The audio output button of a player: each tap moves the sound to the next output (Bluetooth
 * headset when connected, speaker, earpiece) and tells the callback which one.
 */
class AudioOutputsForPlayerView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    val viewModel = AudioOutputsViewModel(context, MediaSource.SPEAKER)
    private var source = MediaSource.SPEAKER
    private var callback: ((MediaSource?, Boolean) -> Unit)? = null

    init {
        setOnClickListener { next() }
    }

    fun isBluetoothHeadsetConnected(): Boolean = BluetoothHandler.getInstance(context).isBTconnected

    fun setDefault(source: MediaSource) {
        this.source = source
        viewModel.setMediaSource(source)
    }

    fun setCallback(callback: (MediaSource?, Boolean) -> Unit) {
        this.callback = callback
    }

    private fun next() {
        val outputs = listOfNotNull(MediaSource.BLUETOOTH.takeIf { isBluetoothHeadsetConnected() },
                MediaSource.SPEAKER, MediaSource.EARPIECE)
        // The modulo wraps around. For example, with Bluetooth connected the list is BLUETOOTH,
        // SPEAKER, EARPIECE, and from EARPIECE (index 2) it goes back to index 0. If the current
        // source is not in the list, indexOf gives -1 and the first output is picked.
        setDefault(outputs[(outputs.indexOf(source) + 1) % outputs.size])
        setImageResource(when (source) {
            MediaSource.BLUETOOTH -> R.drawable.ic_bluetooth_output
            MediaSource.SPEAKER -> R.drawable.ic_speaker
            else -> R.drawable.ic_earpiece
        })
        callback?.invoke(source, false)
    }
}
