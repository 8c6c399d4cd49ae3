// Stand-in for the meeting engine's meeting object (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;

public class Meeting {

    private final String mId;
    private final String mTenantKey;
    private final NoteModality mNoteModality = new NoteModality();
    private final VideoModality mVideoModality = new VideoModality();
    private IAudioModality.AudioStates mAudioState = IAudioModality.AudioStates.AudioStateDisconnected;

    Meeting(String id, String tenantKey) {
        mId = id;
        mTenantKey = tenantKey;
    }

    public String getId() {
        return mId;
    }

    public String getTenantKey() {
        return mTenantKey;
    }

    /** The user in this meeting, named by the applayer's display name. */
    public Attendee getLocalAttendee() {
        synchronized (ApplayerSession.class) {
            return new Attendee(ApplayerSession.sDisplayName);
        }
    }

    /** The stand-in engine joins ordinary meetings only, never webinars. */
    public boolean isWebinar() {
        return false;
    }

    /** A view of the meeting's audio; release it when done. */
    public AudioModality getAudioModality() {
        return new AudioModality(this);
    }

    /** The meeting's video pods; one per meeting, so pins and maximized pods are kept. */
    public VideoModality getVideoModality() {
        return mVideoModality;
    }

    public NoteModality getNoteModality() {
        return mNoteModality;
    }

    synchronized IAudioModality.AudioStates getAudioState() {
        return mAudioState;
    }
}
