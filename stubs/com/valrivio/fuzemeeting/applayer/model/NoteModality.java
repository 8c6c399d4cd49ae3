// Stand-in for the meeting engine's note modality (native libFuzeJni, not rebuilt): the notes of a meeting (its
// shared note once connected).
package com.valrivio.fuzemeeting.applayer.model;

import java.util.ArrayList;
import java.util.List;

public class NoteModality {

    private final List<NoteItem> mNoteItems = new ArrayList<>();

    NoteModality() {
    }

    synchronized void add(NoteItem item) {
        mNoteItems.add(item);
    }

    public synchronized NoteItem[] getNoteItems() {
        return mNoteItems.toArray(new NoteItem[0]);
    }
}
