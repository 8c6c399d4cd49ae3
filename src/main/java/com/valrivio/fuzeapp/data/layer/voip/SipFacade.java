package com.valrivio.fuzeapp.data.layer.voip;

import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's view of the SIP engine's calls, keyed by call id.
 */
public final class SipFacade {
    private static final Map<Integer, CallData> activeCalls = new ConcurrentHashMap<>();

    private SipFacade() {
    }

    /**
     * The active call with this id, or null when there is none.
     */
    public static CallData getActiveCallData(int callId) {
        return activeCalls.get(callId);
    }

    public static boolean hasAtLeastOneConnectedCall() {
        for (CallData call : activeCalls.values()) {
            if (call.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
