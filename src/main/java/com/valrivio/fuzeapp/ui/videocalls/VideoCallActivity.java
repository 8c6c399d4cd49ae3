package com.valrivio.fuzeapp.ui.videocalls;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.sipstack.CallEventsHandler;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeConversationsManager;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.VideoCallEvent;
import com.valrivio.fuzeapp.domain.model.chat.message.Meeting;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;
import com.squareup.otto.Subscribe;

/**
 * The screen of a video call ringing the user: who calls, and answer (with or without video) or
 * decline. Answering joins the call's meeting on the meeting screen; the ringing notifications'
 * answer opens it to join at once (AUTO_START_CALL, with START_WITH_VIDEO). The screen closes when
 * the call stops ringing. With nothing ringing, the VIDEO intents of IntentUtils (a missed call, a
 * profile) start a video call in their conversation.
 */
public class VideoCallActivity extends MAMAppCompatActivity {

    public static final String EXTRA_CONTENT = "com.valrivio.fuzeapp.ui.videocall.CONTENT";
    public static final String EXTRA_AUTO_START_CALL = "AUTO_START_CALL";
    public static final String EXTRA_START_WITH_VIDEO = "START_WITH_VIDEO";

    private Meeting mMeeting;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The ringing notification's tap brings the screen up without the call: it is the one ringing.
        mMeeting = getIntent().hasExtra(EXTRA_CONTENT) ? (Meeting) getIntent().getSerializableExtra(EXTRA_CONTENT)
                : CallEventsHandler.getRingingVideoCall();
        if (mMeeting == null) {
            FuzeConversationsManager conversations = FuzeManager.getInstance().getFuzeConversationsManager();
            FuzeConversation conversation = conversations.getConversationById(getIntent().getStringExtra("profile.conversation"));
            String participant = getIntent().getStringExtra("profile.firebaseIM");
            if (conversation != null) {
                call(conversation);
            } else if (!TextUtils.isEmpty(participant)) {
                conversations.openOneToOne(participant, this::call);
            } else {
                finish();
            }
            return;
        }
        BusProvider.getInstance().register(this);
        if (getIntent().getBooleanExtra(EXTRA_AUTO_START_CALL, false)) {
            join(getIntent().getBooleanExtra(EXTRA_START_WITH_VIDEO, false));
            return;
        }
        setContentView(R.layout.video_call_activity);
        ((TextView) findViewById(R.id.video_call_title)).setText(mMeeting.getTitle());
        findViewById(R.id.video_call_answer).setOnClickListener(v -> join(false));
        findViewById(R.id.video_call_answer_video).setOnClickListener(v -> join(true));
        findViewById(R.id.video_call_decline).setOnClickListener(v -> {
            CallEventsHandler.declineVideoCall(mMeeting);
            finish();
        });
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        if (mMeeting != null) {
            BusProvider.getInstance().unregister(this);
        }
    }

    /** The call was answered elsewhere, declined or given up: it rings no more. */
    @Subscribe
    public void onVideoCallEvent(VideoCallEvent event) {
        if (event.getAction() != VideoCallEvent.ADDED && event.getVideoCall().getMeetingId() == mMeeting.getMeetingId()) {
            finish();
        }
    }

    /** A video call in the conversation: its meeting, joined with video. */
    private void call(FuzeConversation conversation) {
        if (conversation == null) {
            finish();
            return;
        }
        MeetingUtils.createPersistentMeeting(conversation, new MeetingUtils.PersistentMeetingCallback() {
            @Override
            public void onMeetingCreated() {
                runOnUiThread(() -> MeetingsController.startMeetingAndFinishActivity(VideoCallActivity.this,
                        MeetingObject.build(conversation.getMeetingId(), null, false, true, false, "videocall")));
            }

            @Override
            public void onMeetingCreationFailed() {
                runOnUiThread(() -> {
                    Toast.makeText(VideoCallActivity.this, R.string.group_meeting_failed, Toast.LENGTH_LONG).show();
                    finish();
                });
            }
        });
    }

    private void join(boolean withVideo) {
        CallEventsHandler.clearVideoRinging();
        MeetingsController.startMeetingAndFinishActivity(this, MeetingObject.build(String.valueOf(mMeeting.getMeetingId()),
                String.valueOf(mMeeting.getInstanceId()), false, withVideo, false, "videocall"));
    }
}
