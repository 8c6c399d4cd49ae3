// Stand-in for the native SIP/VoIP engine (libFuzeJni, not rebuilt) and the far end of its calls:
// keeps the registration and the calls in Java and raises their changes (ringing, connected, ended,
// the ended call's log entry) on its own thread, as the native engine's callbacks do. No media, no
// network. The far end's side is played by ringIncomingCall (someone calls the registered account),
// remoteHangup (the other party hangs up) and unregister (the registrar drops the account); tests
// and the start command call them.
package com.valrivio.fuzemeeting.sip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SipEngine {

    public enum CallState { RINGING, CONNECTED, ENDED }

    /** The engine's callbacks; called on the engine thread. */
    public interface Listener {
        void onRegistrationChanged(boolean registered);

        void onCallState(int callId, String number, boolean conference, CallState state);

        /**
         * A call for the registered account rings: the caller's number and name, and for a call
         * that lets a supervisor monitor another call, that call's id (else null).
         */
        void onIncomingCall(int callId, String number, String callerName, String monitorCallId);

        /**
         * The log entry of a call that ended, raised before its ENDED state: how it went
         * ("outgoing", "incoming" or "missed"), when it started (ms) and how long it was
         * connected (s).
         */
        void onCallLog(String callLogId, String number, String state, long startTime, int durationSeconds);
    }

    /** How long the far end of a dialled call rings before it answers. */
    public static final long ANSWER_DELAY_MS = 300;

    private static final SipEngine sInstance = new SipEngine();

    private final ScheduledExecutorService mThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sip-engine");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger mNextCallId = new AtomicInteger(1);
    private final Map<Integer, Call> mCalls = new ConcurrentHashMap<>();
    private volatile Listener mListener;
    private volatile String mUser;

    private static final class Call {
        final String number;
        final boolean incoming;
        final boolean conference;
        final long start = System.currentTimeMillis();
        volatile CallState state = CallState.RINGING;
        volatile long connectedAt;

        Call(String number, boolean incoming, boolean conference) {
            this.number = number;
            this.incoming = incoming;
            this.conference = conference;
        }
    }

    private SipEngine() {
    }

    public static SipEngine getInstance() {
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Registers the account; refused (false) without a user, domain or password. */
    public boolean register(String user, String domain, String password) {
        if (isEmpty(user) || isEmpty(domain) || isEmpty(password)) {
            return false;
        }
        mThread.execute(() -> {
            mUser = user;
            Listener listener = mListener;
            if (listener != null) {
                listener.onRegistrationChanged(true);
            }
        });
        return true;
    }

    /** The registrar drops the account's registration (the far end's side). */
    public void unregister() {
        mThread.execute(() -> {
            Listener listener = mListener;
            if (listener != null) {
                listener.onRegistrationChanged(false);
            }
            mUser = null;
        });
    }

    public boolean isRegistered() {
        return mUser != null;
    }

    /** Dials the number; -1 when not registered or there is nothing to dial. */
    public int makeCall(String number) {
        return dial(number, false);
    }

    /** Dials the number into a conference with the given call; -1 when that call is not up. */
    public int addCall(int callId, String number) {
        Call call = mCalls.get(callId);
        if (call == null || call.state != CallState.CONNECTED) {
            return -1;
        }
        return dial(number, true);
    }

    /** Answers a ringing incoming call; false when there is no such call. */
    public boolean answer(int callId) {
        Call call = mCalls.get(callId);
        if (call == null || !call.incoming || call.state != CallState.RINGING) {
            return false;
        }
        mThread.execute(() -> connect(callId, call));
        return true;
    }

    /** Ends the call (declines it while it rings); false when there is no such call. */
    public boolean hangup(int callId) {
        Call call = mCalls.get(callId);
        if (call == null) {
            return false;
        }
        mThread.execute(() -> end(callId, call));
        return true;
    }

    /** Sends the digits on a connected call; false when the call is not up or a digit is not one. */
    public boolean sendDtmf(int callId, String digits) {
        Call call = mCalls.get(callId);
        return call != null && call.state == CallState.CONNECTED && digits != null && digits.matches("[0-9*#,]+");
    }

    /**
     * The far end: the number (with the caller's name) calls the registered account;
     * monitorCallId is the monitored call's id for a supervisor's monitoring call, else null.
     * Returns the call's id, -1 when no account is registered.
     */
    public int ringIncomingCall(String number, String callerName, String monitorCallId) {
        if (!isRegistered() || isEmpty(number)) {
            return -1;
        }
        int callId = mNextCallId.getAndIncrement();
        mCalls.put(callId, new Call(number, true, false));
        mThread.execute(() -> {
            Listener listener = mListener;
            if (listener != null) {
                listener.onIncomingCall(callId, number, callerName, monitorCallId);
            }
        });
        return callId;
    }

    /** The far end hangs up the call; false when there is no such call. */
    public boolean remoteHangup(int callId) {
        return hangup(callId);
    }

    private int dial(String number, boolean conference) {
        if (!isRegistered() || isEmpty(number)) {
            return -1;
        }
        int callId = mNextCallId.getAndIncrement();
        Call call = new Call(number, false, conference);
        mCalls.put(callId, call);
        mThread.execute(() -> raise(callId, call));
        mThread.schedule(() -> {
            if (call.state == CallState.RINGING && mCalls.containsKey(callId)) {
                connect(callId, call);
            }
        }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
        return callId;
    }

    private void connect(int callId, Call call) {
        call.state = CallState.CONNECTED;
        call.connectedAt = System.currentTimeMillis();
        raise(callId, call);
    }

    private void end(int callId, Call call) {
        if (mCalls.remove(callId) == null) {
            return;
        }
        Listener listener = mListener;
        if (listener != null) {
            boolean answered = call.connectedAt > 0;
            String state = !call.incoming ? "outgoing" : answered ? "incoming" : "missed";
            int seconds = answered ? (int) ((System.currentTimeMillis() - call.connectedAt) / 1000) : 0;
            listener.onCallLog("cl-" + mUser.split("@")[0] + "-" + call.start + "-" + callId, call.number, state,
                    call.start, seconds);
        }
        call.state = CallState.ENDED;
        raise(callId, call);
    }

    private void raise(int callId, Call call) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onCallState(callId, call.number, call.conference, call.state);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
