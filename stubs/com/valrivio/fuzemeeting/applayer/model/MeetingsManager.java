// Stand-in for the meeting engine's meetings manager (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.applayer.model;

public class MeetingsManager {

    public MeetingsManager() {
    }

    /** The meeting the user is in, or null. */
    public Meeting getActiveMeeting() {
        synchronized (ApplayerSession.class) {
            return ApplayerSession.sActiveMeeting;
        }
    }

    /** A note item not yet bound to a note; see NoteItem.initialize. */
    public NoteItem createNoteItem_() {
        return new NoteItem();
    }
}
