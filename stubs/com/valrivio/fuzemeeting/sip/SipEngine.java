// Stand-in for the native SIP/VoIP engine (libFuzeJni, not rebuilt): keeps the registration and
// the calls in Java and raises their state changes (ringing, connected, ended) on its own thread,
// as the native engine's callbacks do. No media, no network.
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
    }

    /** How long the far end rings before it answers. */
    public static final long ANSWER_DELAY_MS = 300;

    private static final SipEngine sInstance = new SipEngine();

    private final ScheduledExecutorService mThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sip-engine");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger mNextCallId = new AtomicInteger(1);
    private final Map<Integer, CallState> mCalls = new ConcurrentHashMap<>();
    private volatile Listener mListener;
    private volatile boolean mRegistered;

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
            mRegistered = true;
            Listener listener = mListener;
            if (listener != null) {
                listener.onRegistrationChanged(true);
            }
        });
        return true;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    /** Dials the number; -1 when not registered or there is nothing to dial. */
    public int makeCall(String number) {
        return dial(number, false);
    }

    /** Dials the number into a conference with the given call; -1 when that call is not up. */
    public int addCall(int callId, String number) {
        if (mCalls.get(callId) != CallState.CONNECTED) {
            return -1;
        }
        return dial(number, true);
    }

    /** Ends the call; false when there is no such call. */
    public boolean hangup(int callId) {
        CallState state = mCalls.get(callId);
        if (state == null || state == CallState.ENDED) {
            return false;
        }
        mThread.execute(() -> change(callId, null, false, CallState.ENDED));
        return true;
    }

    /** Sends the digits on a connected call; false when the call is not up or a digit is not one. */
    public boolean sendDtmf(int callId, String digits) {
        return mCalls.get(callId) == CallState.CONNECTED && digits != null && digits.matches("[0-9*#,]+");
    }

    private int dial(String number, boolean conference) {
        if (!mRegistered || isEmpty(number)) {
            return -1;
        }
        int callId = mNextCallId.getAndIncrement();
        mCalls.put(callId, CallState.RINGING);
        mThread.execute(() -> raise(callId, number, conference, CallState.RINGING));
        mThread.schedule(() -> {
            if (mCalls.get(callId) == CallState.RINGING) {
                change(callId, number, conference, CallState.CONNECTED);
            }
        }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
        return callId;
    }

    private void change(int callId, String number, boolean conference, CallState state) {
        if (state == CallState.ENDED) {
            mCalls.remove(callId);
        } else {
            mCalls.put(callId, state);
        }
        raise(callId, number, conference, state);
    }

    private void raise(int callId, String number, boolean conference, CallState state) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onCallState(callId, number, conference, state);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
