package com.valrivio.fuzeapp.data.layer.voip;

import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.sip.CallConnectedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallEndedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallLogReceivedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallRingingEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.SipAccountConnectedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.SipCapabilityChangedEvent;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.SipAccount;
import com.valrivio.fuzeapp.data.layer.voip.model.sip.SipCallData;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.SipAccountConfig;
import com.valrivio.fuzeapp.domain.model.chat.message.Call;
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallState;
import com.valrivio.fuzemeeting.sip.SipEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's view of the SIP engine's calls, keyed by call id. Each change of a call is posted on
 * the bus (ringing, connected, ended, its log entry); CallEventsHandler acts on them.
 */
public final class SipFacade {
    private static final Map<Integer, CallData> activeCalls = new ConcurrentHashMap<>();
    /** DTMF digits to send once the call with that id is answered. */
    private static final Map<Integer, String> pendingDtmf = new ConcurrentHashMap<>();

    static {
        SipEngine.getInstance().setListener(new SipEngine.Listener() {
            @Override
            public void onRegistrationChanged(boolean registered) {
                BusProvider.getInstance().post(new SipCapabilityChangedEvent());
                if (registered) {
                    BusProvider.getInstance().post(new SipAccountConnectedEvent());
                }
            }

            @Override
            public void onCallState(int callId, String number, boolean conference, SipEngine.CallState state) {
                onEngineCallState(callId, number, conference, state);
            }

            @Override
            public void onIncomingCall(int callId, String number, String callerName, String monitorCallId) {
                activeCalls.put(callId, new SipCallData(callId, number, false, true, callerName, monitorCallId));
                BusProvider.getInstance().post(new CallRingingEvent(callId));
            }

            @Override
            public void onCallLog(String callLogId, String number, String state, long startTime, int durationSeconds) {
                BusProvider.getInstance().post(new CallLogReceivedEvent(
                        new Call(callLogId, number, CallState.valueOf(state), startTime, durationSeconds)));
            }
        });
    }

    private SipFacade() {
    }

    /**
     * The active call with this id, or null when there is none.
     */
    public static CallData getActiveCallData(int callId) {
        return activeCalls.get(callId);
    }

    /**
     * A call ringing, connecting or connected.
     */
    public static boolean hasAtLeastOneActiveCall() {
        return !activeCalls.isEmpty();
    }

    public static int getAllCallsCount() {
        return activeCalls.size();
    }

    public static boolean hasAtLeastOneConnectedCall() {
        for (CallData call : activeCalls.values()) {
            if (call.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The account calls go through (the selected one), or null without one.
     */
    public static SipAccount getSipAccount() {
        return SettingManager.getInstance().getSipAccountConfig().getSelectedSipAccount();
    }

    public static boolean isSipAccountRegistered() {
        return SipEngine.getInstance().isRegistered();
    }

    /**
     * Registers the selected SIP account with the engine; false when the account is incomplete.
     */
    public static boolean registerAccount(SipAccountConfig config) {
        return SipEngine.getInstance().register(config.getSipCompleteUserName(), config.getSipDomain(),
                config.getSipPassword());
    }

    /**
     * Dials a new call; dtmfCodes (may be null) are sent once it is answered.
     *
     * @return the call id, or a negative number when the engine refused the call
     */
    public static int makeCall(String number, String dtmfCodes) {
        int callId = SipEngine.getInstance().makeCall(number);
        if (callId >= 0 && dtmfCodes != null && !dtmfCodes.isEmpty()) {
            pendingDtmf.put(callId, dtmfCodes);
        }
        return callId;
    }

    /**
     * Dials the number into a conference with the call callId.
     *
     * @return the new call's id, or a negative number when that call is not up
     */
    public static int addCall(int callId, String number) {
        return SipEngine.getInstance().addCall(callId, number);
    }

    /**
     * Answers a ringing incoming call; false when there is none with that id.
     */
    public static boolean answerCall(int callId) {
        return SipEngine.getInstance().answer(callId);
    }

    /**
     * Hangs up (or declines) the call; false when there is none with that id.
     */
    public static boolean endCall(int callId) {
        return SipEngine.getInstance().hangup(callId);
    }

    private static void onEngineCallState(int callId, String number, boolean conference, SipEngine.CallState state) {
        switch (state) {
            case RINGING:
                activeCalls.put(callId, new SipCallData(callId, number, conference, false, "", null));
                BusProvider.getInstance().post(new CallRingingEvent(callId));
                break;
            case CONNECTED:
                SipCallData call = (SipCallData) activeCalls.get(callId);
                if (call == null) {
                    call = new SipCallData(callId, number, conference, false, "", null);
                    activeCalls.put(callId, call);
                }
                call.setConnectedTime(System.currentTimeMillis());
                String digits = pendingDtmf.remove(callId);
                if (digits != null) {
                    SipEngine.getInstance().sendDtmf(callId, digits);
                }
                BusProvider.getInstance().post(new CallConnectedEvent(callId));
                break;
            case ENDED:
                CallData ended = activeCalls.remove(callId);
                pendingDtmf.remove(callId);
                if (ended != null) {
                    BusProvider.getInstance().post(new CallEndedEvent(ended));
                }
                break;
        }
    }
}
