/*
 * Adds call-audio cleanup to the activity chain: when a subclass reports that it needs audio,
 * creation grabs the shared audio handler and call-audio objects, and destruction stops ringtones,
 * releases call audio and resets audio to normal unless a call or meeting is still running.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import android.os.Bundle;

import com.valrivio.fuzeapp.audio.AudioHandler;
import com.valrivio.fuzeapp.audio.CallAudio;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.data.util.LogUtils;

public abstract class AudioAwareActivity extends PresenceAwareActivity {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(AudioAwareActivity.class);

    private AudioHandler audioHandler;
    private CallAudio callAudio;

    protected final CallAudio getCallAudio() {
        return callAudio;
    }

    /**
     * Consulted in both creation and destruction, so it should give the same answer each time; the
     * audio fields are set only when it returned true at creation.
     */
    public abstract boolean isAudioNeeded();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        if (isAudioNeeded()) {
            audioHandler = AudioHandler.getInstance();
            callAudio = CallAudio.INSTANCE;
        }
    }

    @Override
    public void onMAMDestroy() {
        if (isAudioNeeded() && !ActivityLifecycleMonitor.getInstance().isOnCallOrMeeting()) {
            logger.info(logTag, "[CallAudio] Stop ringtones just in case in AudioAwareActivity#onDestroy");
            callAudio.stopRingtones();
            callAudio.release();
            audioHandler.setAudioToNormal(this);
        }
        super.onMAMDestroy();
    }
}
