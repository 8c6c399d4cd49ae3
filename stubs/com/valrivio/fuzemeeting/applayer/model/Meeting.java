// Stand-in for the meeting engine's meeting object (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;

public class Meeting {

    private final String mId;
    private final String mTenantKey;
    private final NoteModality mNoteModality = new NoteModality();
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

    /** A view of the meeting's audio; release it when done. */
    public AudioModality getAudioModality() {
        return new AudioModality(this);
    }

    public NoteModality getNoteModality() {
        return mNoteModality;
    }

    synchronized IAudioModality.AudioStates getAudioState() {
        return mAudioState;
    }
}
