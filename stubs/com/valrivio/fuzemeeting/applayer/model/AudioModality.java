// Stand-in for the meeting engine's audio modality (native libFuzeJni, not rebuilt): a view of a meeting's audio.
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;

public class AudioModality {

    private Meeting mMeeting;

    AudioModality(Meeting meeting) {
        mMeeting = meeting;
    }

    /** The meeting's audio state; disconnected once released. */
    public IAudioModality.AudioStates getState() {
        return mMeeting == null ? IAudioModality.AudioStates.AudioStateDisconnected : mMeeting.getAudioState();
    }

    public boolean isMuted() {
        return mMeeting != null && mMeeting.isMuted();
    }

    /** Mutes or unmutes the user; does nothing while the audio is not connected. */
    public void setMuted(boolean muted) {
        if (mMeeting != null) {
            mMeeting.setMuted(muted);
        }
    }

    /** Connects the meeting's own audio (VoIP) or leaves it to the phone (dial-in, call-me) or none. */
    public void connect(IMeeting.JoinMode joinMode) {
        if (mMeeting != null) {
            mMeeting.connectAudio(joinMode == IMeeting.JoinMode.JoinModeVoip);
        }
    }

    /** Lets go of the meeting this view was taken from. */
    public void release() {
        mMeeting = null;
    }
}
