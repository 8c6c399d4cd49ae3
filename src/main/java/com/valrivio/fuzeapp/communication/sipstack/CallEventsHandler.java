package com.valrivio.fuzeapp.communication.sipstack;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.audio.CallAudio;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.communication.sipstack.factories.VoipInteractorFactory;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.sip.CallConnectedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallEndedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallLogReceivedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallRingingEvent;
import com.valrivio.fuzeapp.data.bus.event.voicemail.VoicemailAddedEvent;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.EndSipCallInteractor;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.statusreporting.FireVoicemailNotification;
import com.valrivio.fuzeapp.statusreporting.OnBackgroundRingingNotification;
import com.valrivio.fuzeapp.statusreporting.OnCallNotification;
import com.valrivio.fuzeapp.statusreporting.OnRingingNotification;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingDialogActivity;
import com.valrivio.fuzeapp.util.CallUtil;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.squareup.otto.Subscribe;

import java.util.Collections;

/**
 * What the app does when the SIP engine's calls change: opens the call screen for a call the user
 * dialled; rings for an incoming call (the call screen with a notification to answer or decline
 * in the foreground, a full-screen notification in the background); keeps the ongoing-call
 * notification; writes each ended call's log entry to the history; asks for a rating of an
 * answered call; announces the voicemails a sync brought. Also receives the call notifications' broadcasts: hang up, open the call, answer
 * and decline.
 */
public final class CallEventsHandler extends MAMBroadcastReceiver {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(CallEventsHandler.class);

    private static CallEventsHandler sInstance;
    /** The application the notifications' broadcasts are received in. */
    private static Context sContext;

    /** The call the notifications act on: the last one that rang or connected. */
    private int mCurrentCallId = Integer.MIN_VALUE;

    private CallEventsHandler() {
    }

    /**
     * Starts listening; called at start-up, before the SIP engine reports anything.
     */
    public static synchronized void install() {
        if (sInstance == null) {
            sInstance = new CallEventsHandler();
            BusProvider.getInstance().register(sInstance);
        }
        Context context = FuzeApplication.getContext();
        if (sContext != context) {
            sContext = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(OnCallNotification.HANGUP_KEY);
            filter.addAction(OnCallNotification.OPEN_KEY);
            filter.addAction(OnRingingNotification.ACCEPT_KEY);
            filter.addAction(OnRingingNotification.DECLINE_KEY);
            ContextCompat.registerReceiver(context, sInstance, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onMAMReceive(Context context, Intent intent) {
        int callId = intent.getIntExtra(OnRingingNotification.INTENT_CALL_ID, mCurrentCallId);
        CallData call = SipFacade.getActiveCallData(callId);
        if (call == null) {
            return;
        }
        switch (intent.getAction()) {
            case OnRingingNotification.ACCEPT_KEY:
                SipFacade.answerCall(callId);
                CallUtil.invokeCallActivity(call, 0L, Integer.MIN_VALUE);
                break;
            case OnCallNotification.OPEN_KEY:
                CallUtil.invokeCallActivity(call, call.getConnectedTime(), Integer.MIN_VALUE);
                break;
            default:
                endCall(call);
        }
    }

    /**
     * Hangs up (or declines) the call at the user's request.
     */
    public static void endCall(CallData call) {
        call.setIsCancelledByUser(true);
        VoipInteractorFactory.createEndSipCallInteractor().callId(call.getId())
                .callback(new EndSipCallInteractor.Callback() {
                    @Override
                    public void onEndCallSuccess(CallData callData) {
                    }

                    @Override
                    public void onSipOperationFail() {
                        logger.error(logTag, "Failed to end the call " + call.getId());
                    }
                })
                .postInMain();
    }

    @Subscribe
    public void onCallRinging(CallRingingEvent event) {
        CallData call = SipFacade.getActiveCallData(event.getCallId());
        if (call == null) {
            return;
        }
        mCurrentCallId = call.getId();
        if (!call.isIncoming()) {
            // A call added to a conference is shown by the call maker that added it.
            if (!call.isConferenceCall()) {
                CallUtil.invokeCallActivity(call, 0L, Integer.MIN_VALUE);
            }
            CallAudio.INSTANCE.setAudioInCallMode();
            OnCallNotification.getInstance(call.getId()).execute();
        } else if (ActivityLifecycleMonitor.getInstance().isInForeground()) {
            CallAudio.INSTANCE.startRingtone();
            OnRingingNotification.getInstance(call.getId()).execute();
            CallUtil.invokeCallActivity(call, 0L, Integer.MIN_VALUE);
        } else {
            OnBackgroundRingingNotification.clear();
            OnBackgroundRingingNotification.getInstance(call.getId()).execute();
        }
    }

    @Subscribe
    public void onCallConnected(CallConnectedEvent event) {
        mCurrentCallId = event.getCallId();
        OnRingingNotification.clear();
        CallAudio.INSTANCE.stopRingtones();
        CallAudio.INSTANCE.setAudioInCallMode();
        OnCallNotification.getInstance(event.getCallId()).execute();
    }

    @Subscribe
    public void onCallEnded(CallEndedEvent event) {
        OnRingingNotification.clear();
        if (SipFacade.getAllCallsCount() == 0) {
            OnCallNotification.clear();
            CallAudio.INSTANCE.stopRingtones();
            CallAudio.INSTANCE.release();
            Context context = FuzeApplication.getContext();
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        }
        CallData call = event.getCall();
        if (call.isConnected()) {
            long connected = call.getConnectedTime();
            CallRatingDialogActivity.open(FuzeApplication.getContext(), call.getNumber(),
                    System.currentTimeMillis() - connected, connected, false, false);
        }
    }

    /**
     * A sync brought new voicemails.
     */
    @Subscribe
    public void onVoicemailAdded(VoicemailAddedEvent event) {
        FireVoicemailNotification.with(FuzeApplication.getContext()).show();
    }

    /**
     * The log entry comes before the call's end, so the rating finds it in the history.
     */
    @Subscribe
    public void onCallLogReceived(CallLogReceivedEvent event) {
        RemoteCitadelDataFetcher.storeCalls(FuzeApplication.getContext(), Collections.singletonList(event.getCall()));
    }
}
