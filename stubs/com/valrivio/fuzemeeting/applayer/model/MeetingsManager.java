// Stand-in for the meeting engine's meetings manager (native libFuzeJni, not rebuilt): joins meetings and hands
// their events to the subscribed sinks.
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.dispatch.EventSink;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;

public class MeetingsManager {

    public MeetingsManager() {
    }

    /** The meeting the user is in (connecting or connected), or null. */
    public Meeting getActiveMeeting() {
        synchronized (ApplayerSession.class) {
            return ApplayerSession.sActiveMeeting;
        }
    }

    /**
     * Joins the meeting, leaving the one the user is in: it becomes the active meeting at once and
     * raises StateChanged when connected (or ended, e.g. EndReasonNotFound). Audio is off unless
     * audio is true and the join mode is VoIP; video starts the camera once connected. A vanity
     * name joins the meeting it stands for.
     */
    public Meeting joinMeeting(String meetingId, IMeeting.JoinMode joinMode, boolean audio, boolean video) {
        Meeting meeting = new Meeting(MeetingServer.meetingId(meetingId));
        Meeting previous;
        synchronized (ApplayerSession.class) {
            previous = ApplayerSession.sActiveMeeting;
            ApplayerSession.sActiveMeeting = meeting;
        }
        if (previous != null) {
            previous.leave();
        }
        meeting.connect(joinMode, audio, video);
        return meeting;
    }

    /** Subscribes the sink to the events of every meeting (CMeetingEvent types; the payload is the Meeting). */
    public void subscribeForEvents(EventSink sink) {
        synchronized (ApplayerSession.class) {
            if (!ApplayerSession.sMeetingSinks.contains(sink)) {
                ApplayerSession.sMeetingSinks.add(sink);
            }
        }
    }

    /** A note item not yet bound to a note; see NoteItem.initialize. */
    public NoteItem createNoteItem_() {
        return new NoteItem();
    }
}
