package com.valrivio.fuzeapp.ui.videocalls;

import android.os.Bundle;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.sipstack.CallEventsHandler;
import com.valrivio.fuzeapp.domain.model.chat.message.Meeting;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

/**
 * The screen of a video call ringing the user: who calls, and answer (with or without video) or
 * decline. Answering joins the call's meeting on the meeting screen; the ringing notifications'
 * answer opens it to join at once (AUTO_START_CALL, with START_WITH_VIDEO).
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
            finish();
            return;
        }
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

    private void join(boolean withVideo) {
        CallEventsHandler.clearVideoRinging();
        MeetingsController.startMeetingAndFinishActivity(this, MeetingObject.build(String.valueOf(mMeeting.getMeetingId()),
                String.valueOf(mMeeting.getInstanceId()), false, withVideo, false, "videocall"));
    }
}
