package com.valrivio.fuzeapp.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes voice playback to one output (Bluetooth headset, loudspeaker or earpiece) between start()
 * and stop(). The chosen output is kept and applied again on start.
 */
public class AudioOutputsViewModel {

    public enum MediaSource {
        BLUETOOTH,
        SPEAKER,
        EARPIECE
    }

    private final AudioManager mAudioManager;
    private MediaSource mMediaSource;
    private boolean mStarted;

    public AudioOutputsViewModel(Context context, MediaSource mediaSource) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMediaSource = mediaSource;
    }

    /**
     * Puts the audio in communication mode and routes it to the current output.
     */
    public void start() {
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mStarted = true;
        route(mMediaSource);
    }

    /**
     * Releases the Bluetooth link and the loudspeaker and puts the audio back to normal.
     */
    public void stop() {
        mStarted = false;
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Takes effect at once while started, otherwise on the next start.
     */
    public void setMediaSource(MediaSource mediaSource) {
        mMediaSource = mediaSource;
        if (mStarted) {
            route(mediaSource);
        }
    }

    private void route(MediaSource mediaSource) {
        boolean bluetooth = mediaSource == MediaSource.BLUETOOTH;
        if (bluetooth) {
            mAudioManager.startBluetoothSco();
        } else {
            mAudioManager.stopBluetoothSco();
        }
        mAudioManager.setBluetoothScoOn(bluetooth);
        mAudioManager.setSpeakerphoneOn(mediaSource == MediaSource.SPEAKER);
    }
}
