// Stand-in for the meeting engine's note item (native libFuzeJni, not rebuilt): a shared meeting note, with the
// event sinks subscribed to it. Its editor is the stand-in backend's note page (meetings/v1/notes/{noteId}, from the
// "fuze.server" setting), whose address carries the signed-in user's token (a web view sends no header); no
// JavaScript commands arrive.
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.dispatch.EventSink;
import com.valrivio.fuzemeeting.jni.meetings.CNoteItemEvent;
import com.valrivio.fuzemeeting.log.FuzeLogger;

import java.util.ArrayList;
import java.util.List;

public class NoteItem {

    private static long sNextId = 1;

    private final long mId;
    private final List<EventSink> mSinks = new ArrayList<>();
    private final List<String> mJavaScriptCommands = new ArrayList<>();
    private String mNoteId;
    private String mMeetingId;
    private String mConversationId;
    private String mName;
    private String mSafeUrl;

    NoteItem() {
        synchronized (NoteItem.class) {
            mId = sNextId++;
        }
    }

    /** Binds this item to a note of a meeting and conversation, and tells the sinks its properties changed. */
    public void initialize(String noteId, String meetingId, String conversationId, String name) {
        final String token;
        synchronized (ApplayerSession.class) {
            token = ApplayerSession.sUserToken;
        }
        synchronized (this) {
            mNoteId = noteId;
            mMeetingId = meetingId;
            mConversationId = conversationId;
            mName = name;
            String server = System.getProperty("fuze.server", "http://127.0.0.1:8765/");
            mSafeUrl = server + (server.endsWith("/") ? "" : "/") + "meetings/v1/notes/" + noteId
                    + (token != null ? "?access_token=" + token : "");
        }
        FuzeLogger.info("note item " + mId + " bound to note " + noteId + " of meeting " + meetingId);
        raise(CNoteItemEvent.EventType.PropertiesChanged);
    }

    public synchronized String getSafeUrl() {
        return mSafeUrl;
    }

    /** JavaScript commands for the note's web view, taken once. */
    public synchronized Iterable<String> getJavaScriptCommands() {
        List<String> commands = new ArrayList<>(mJavaScriptCommands);
        mJavaScriptCommands.clear();
        return commands;
    }

    public void handleWebViewCommand(String command) {
        FuzeLogger.debug("note item " + mId + " web view command: " + command);
    }

    public synchronized void subscribeForEvents(EventSink sink) {
        if (!mSinks.contains(sink)) {
            mSinks.add(sink);
        }
    }

    public synchronized void unsubscribeForEvents(EventSink sink) {
        mSinks.remove(sink);
    }

    private void raise(CNoteItemEvent.EventType eventType) {
        List<EventSink> sinks;
        synchronized (this) {
            sinks = new ArrayList<>(mSinks);
        }
        for (EventSink sink : sinks) {
            sink.onEvent(mId, eventType.swigValue(), mId, 0, 0, null);
        }
    }
}
