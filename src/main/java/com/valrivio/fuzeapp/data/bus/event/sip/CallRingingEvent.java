package com.valrivio.fuzeapp.data.bus.event.sip;

/**
 * Posted when a SIP call starts ringing: a call the user dialled, or one coming in.
 */
public class CallRingingEvent {
    private final int mCallId;

    public CallRingingEvent(int callId) {
        mCallId = callId;
    }

    public int getCallId() {
        return mCallId;
    }
}
