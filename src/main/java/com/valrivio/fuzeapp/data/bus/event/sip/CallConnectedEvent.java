package com.valrivio.fuzeapp.data.bus.event.sip;

/**
 * Posted when a SIP call is answered.
 */
public class CallConnectedEvent {
    private final int mCallId;

    public CallConnectedEvent(int callId) {
        mCallId = callId;
    }

    public int getCallId() {
        return mCallId;
    }
}
