// Stand-in for the meeting engine's note modality (native libFuzeJni, not rebuilt): the notes of a meeting.
package com.valrivio.fuzemeeting.applayer.model;

import java.util.ArrayList;
import java.util.List;

public class NoteModality {

    private final List<NoteItem> mNoteItems = new ArrayList<>();

    NoteModality() {
    }

    public synchronized NoteItem[] getNoteItems() {
        return mNoteItems.toArray(new NoteItem[0]);
    }
}
