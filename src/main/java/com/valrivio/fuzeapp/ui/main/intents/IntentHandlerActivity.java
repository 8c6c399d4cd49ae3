package com.valrivio.fuzeapp.ui.main.intents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.valrivio.fuzeapp.util.CallUtil;

/**
 * Opens what a VIEW intent points at: a meeting given as "meetingObject" extra or as a meeting
 * link (the meeting id is the link's last path segment; a link that carries a meeting link as
 * "meeting_url" goes to the meeting screen, which reads the id from it). A DIAL intent opens the
 * main screen's dial pad, with the number it carries; anything else brings the main screen
 * forward. Has no screen of its own.
 */
public class IntentHandlerActivity extends BaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        final MeetingObject meetingObject = getMeetingObject(getIntent());
        if (meetingObject != null) {
            MeetingsController.startMeeting(this, meetingObject);
        } else if (Intent.ACTION_DIAL.equals(getIntent().getAction())) {
            // The launcher's "place a call" shortcut (fuze:): the main screen's dial pad, showing
            // the number of fuze:NUMBER (the main screen takes it URL-encoded).
            final Uri number = getIntent().getData();
            startActivity(MainActivity.makeMainActivityIntent(this, MainActivity.BoardMode.ORIGINAL)
                    .putExtra(MainActivity.SHOW_DIALER, true)
                    .putExtra(CallUtil.EXTRA_CALL_PHONE_NUMBER, number == null ? null : Uri.encode(number.getSchemeSpecificPart())));
        } else {
            MainActivity.bringMainActivityToForeground(this);
        }
        finish();
    }

    private static MeetingObject getMeetingObject(Intent intent) {
        if (intent == null) {
            return null;
        }
        final MeetingObject meetingObject = intent.getParcelableExtra("meetingObject");
        if (meetingObject != null) {
            return meetingObject;
        }
        final Uri link = intent.getData();
        if (link == null || TextUtils.isEmpty(link.getLastPathSegment())) {
            return null;
        }
        final MeetingObject linkMeeting = new MeetingObject();
        if (link.getQueryParameter("meeting_url") != null) {
            linkMeeting.setMeetingSessionUrl(link.getQueryParameter("meeting_url"));
        } else {
            linkMeeting.setMeetingId(link.getLastPathSegment());
        }
        linkMeeting.setJoinedBy(intent.getStringExtra("joinedBy"));
        return linkMeeting;
    }
}
