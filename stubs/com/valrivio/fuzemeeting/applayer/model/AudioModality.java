// Stand-in for the meeting engine's audio modality (native libFuzeJni, not rebuilt): a view of a meeting's audio.
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;

public class AudioModality {

    private Meeting mMeeting;

    AudioModality(Meeting meeting) {
        mMeeting = meeting;
    }

    /** The meeting's audio state; disconnected once released. */
    public IAudioModality.AudioStates getState() {
        return mMeeting == null ? IAudioModality.AudioStates.AudioStateDisconnected : mMeeting.getAudioState();
    }

    /** Lets go of the meeting this view was taken from. */
    public void release() {
        mMeeting = null;
    }
}
