package com.valrivio.fuzeapp.data.bus.event.meetings;

/**
 * A change of the user's meetings: the meeting lists were fetched again, or the meeting in
 * progress was joined or ended.
 */
public class MeetingBusEvent {

    public enum Type {
        MEETINGS_UPDATED,
        JOINED,
        ENDED
    }

    private final Type mType;
    private final String mMeetingId;

    public MeetingBusEvent(Type type, String meetingId) {
        mType = type;
        mMeetingId = meetingId;
    }

    public Type getType() {
        return mType;
    }

    /** The meeting joined or ended; null for MEETINGS_UPDATED. */
    public String getMeetingId() {
        return mMeetingId;
    }
}
