package com.valrivio.fuzeapp.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.util.LogUtils;

/**
 * App-wide audio routing: follows wired headsets, so call audio leaves the loudspeaker when one is
 * plugged in, and puts the audio back to normal when a call screen closes.
 */
public final class AudioHandler {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(AudioHandler.class);

    private AudioManager mAudioManager;
    private boolean mStarted;

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state 1 = plugged in; the sticky broadcast delivered on registering is ignored.
            if (isInitialStickyBroadcast()) {
                return;
            }
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            logger.info(logTag, "Wired headset " + (plugged ? "plugged in" : "unplugged"));
            if (plugged && mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                mAudioManager.setSpeakerphoneOn(false);
            }
        }
    };

    private static class InstanceHolder {
        private final static AudioHandler instance = new AudioHandler();
    }

    public static AudioHandler getInstance() {
        return InstanceHolder.instance;
    }

    private AudioHandler() {
    }

    /**
     * Called once at start-up; later calls do nothing.
     */
    public synchronized void start() {
        if (mStarted) {
            return;
        }
        Context context = FuzeApplication.getContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ContextCompat.registerReceiver(context, mHeadsetReceiver,
                new IntentFilter(AudioManager.ACTION_HEADSET_PLUG), ContextCompat.RECEIVER_NOT_EXPORTED);
        mStarted = true;
    }

    /**
     * Normal mode, loudspeaker off, and the activity's volume keys back on the default stream.
     */
    public void setAudioToNormal(Activity activity) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
