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
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.event.VideoCallEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Meeting;
import com.valrivio.fuzeapp.domain.model.medusa.MedusaEvent;
import com.valrivio.fuzeapp.domain.response.MeetingsUCResponse;
import com.valrivio.fuzeapp.statusreporting.BaseNotification;
import com.valrivio.fuzeapp.statusreporting.OnBackgroundRingingVideoNotification;
import com.valrivio.fuzeapp.statusreporting.OnRingingVideoNotification;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.videocalls.VideoCallActivity;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the app does when the SIP engine's calls change: opens the call screen for a call the user
 * dialled; rings for an incoming call (the call screen with a notification to answer or decline
 * in the foreground, a full-screen notification in the background); keeps the ongoing-call
 * notification; writes each ended call's log entry to the history; asks for a rating of an
 * answered call; announces the voicemails a sync brought; rings for the video calls of
 * conversations. Also receives the call notifications' broadcasts: hang up, open the call, answer
 * and decline.
 */
public final class CallEventsHandler extends MAMBroadcastReceiver {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(CallEventsHandler.class);

    private static CallEventsHandler sInstance;
    /** The application the notifications' broadcasts are received in. */
    private static Context sContext;

    /** The video call ringing the user, null when none does. */
    private static Meeting sRingingVideoCall;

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
        if (intent.hasExtra(OnRingingVideoNotification.INTENT_MEETING_ID)) {
            onVideoCallAction(intent);
            return;
        }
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

    public static Meeting getRingingVideoCall() {
        return sRingingVideoCall;
    }

    /**
     * The event stream's video calls of conversations (paths "conversations/{id}/calls/{meetingId}"):
     * each change is posted as a VideoCallEvent; a call of someone else rings (a notification with
     * answer and decline in the foreground, a full-screen one in the background) until it is
     * answered, declined or ends.
     */
    public static void onMedusaEvent(MedusaEvent medusaEvent) {
        MedusaEvent.Event event = medusaEvent.getEvent();
        if (event == null || event.getEventType() == null || event.getPath() == null
                || !event.getPath().matches("conversations/[^/]+/calls/[^/]+")) {
            return;
        }
        int action;
        switch (event.getEventType()) {
            case CALL_ADDED:
                action = VideoCallEvent.ADDED;
                break;
            case CALL_CONNECT:
                action = VideoCallEvent.CONNECTED;
                break;
            case CALL_END:
                action = VideoCallEvent.ENDED;
                break;
            default:
                return;
        }
        Meeting meeting = FuzeGsonUtil.getInstance().fromJson(event.getContent(), Meeting.class);
        BusProvider.getInstance().post(new VideoCallEvent(action, meeting));
        if (action == VideoCallEvent.ADDED && !NGChatUtil.isNGUserEntityId(meeting.getStarterId())) {
            FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager()
                    .getConversationById(event.getPath().split("/")[1]);
            sRingingVideoCall = meeting;
            if (ActivityLifecycleMonitor.getInstance().isInForeground()) {
                OnRingingVideoNotification.getInstance(meeting, conversation != null && conversation.isGroup()).execute();
            } else if (conversation != null) {
                OnBackgroundRingingVideoNotification.clear();
                OnBackgroundRingingVideoNotification.getInstance(meeting, conversation).execute();
            }
        } else if (action != VideoCallEvent.ADDED && sRingingVideoCall != null
                && sRingingVideoCall.getMeetingId() == meeting.getMeetingId()) {
            clearVideoRinging();
        }
    }

    /**
     * The ringing video call stops ringing here.
     */
    public static void clearVideoRinging() {
        sRingingVideoCall = null;
        BaseNotification.cancel(OnRingingVideoNotification.NOTIFICATION_ID);
        OnBackgroundRingingVideoNotification.clear();
    }

    /**
     * Declines the video call on the meetings service.
     */
    public static void declineVideoCall(Meeting meeting) {
        clearVideoRinging();
        NetworkManager.getInstance().getMeetingsUCService().rejectVideoCall(meeting.getMeetingId(), meeting.getInstanceId(),
                new Callback<MeetingsUCResponse>() {
                    @Override
                    public void onResponse(Call<MeetingsUCResponse> call, Response<MeetingsUCResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<MeetingsUCResponse> call, Throwable t) {
                        logger.error(logTag, "Video call " + meeting.getMeetingId() + " not declined: " + t.getMessage());
                    }
                });
    }

    /**
     * The ringing video notification's answer opens the video call to join at once; decline and
     * hang-up decline it.
     */
    private void onVideoCallAction(Intent intent) {
        Meeting meeting = sRingingVideoCall;
        if (meeting == null || meeting.getMeetingId() != intent.getLongExtra(OnRingingVideoNotification.INTENT_MEETING_ID, -1)) {
            return;
        }
        if (OnRingingVideoNotification.ACCEPT_KEY.equals(intent.getAction())) {
            clearVideoRinging();
            Intent open = new Intent(FuzeApplication.getContext(), VideoCallActivity.class)
                    .putExtra(VideoCallActivity.EXTRA_CONTENT, meeting)
                    .putExtra(VideoCallActivity.EXTRA_AUTO_START_CALL, true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FuzeApplication.getContext().startActivity(open);
        } else {
            declineVideoCall(meeting);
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
