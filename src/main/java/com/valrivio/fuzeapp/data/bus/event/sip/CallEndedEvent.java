package com.valrivio.fuzeapp.data.bus.event.sip;

import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;

/**
 * Posted when a SIP call has ended, with the call as it was last.
 */
public class CallEndedEvent {
    private final CallData mCall;

    public CallEndedEvent(CallData call) {
        mCall = call;
    }

    public CallData getCall() {
        return mCall;
    }
}
