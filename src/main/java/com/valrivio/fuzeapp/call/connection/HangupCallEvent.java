package com.valrivio.fuzeapp.call.connection;

/**
 * Posted on the bus when the call of a meeting ends, so the telecom connection made for it by
 * CallService is closed.
 */
public class HangupCallEvent {

    private final String meetingId;

    public HangupCallEvent(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }
}
