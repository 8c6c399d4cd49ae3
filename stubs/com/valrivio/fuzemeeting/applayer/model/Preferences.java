// Stand-in for the meeting engine's user preferences (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.applayer.model;

public class Preferences {

    private boolean mStartAudio = true;

    Preferences() {
    }

    /** Whether a meeting is joined with audio. */
    public synchronized boolean getStartAudio() {
        return mStartAudio;
    }
}
