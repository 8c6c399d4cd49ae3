package com.valrivio.fuzeapp.ui.meetings.views;

import android.os.Bundle;
import android.view.Window;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.microsoft.intune.mam.client.app.MAMActivity;

/**
 * Dialog-only activity shown when the camera was granted while the meeting engine was already
 * running: the meeting in the "meetingObject" extra must restart to use the camera. Restart ends
 * the current meeting and joins again; Later joins without restarting.
 */
public class RestartMeetingDialog extends MAMActivity {

    private MeetingObject meetingObject;

    private void restartMeeting() {
        MeetingsActivity.finishCurrentMeeting();
        startMeeting();
    }

    private void startMeeting() {
        // Closes this activity before the meeting opens.
        MeetingsActivity.checkNetworkAndStartMeeting(this, MeetingAudioMode.VOIP, "", meetingObject);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        meetingObject = getIntent().getParcelableExtra(MeetingsActivity.INTENT_FIELD_MEETING_OBJECT);
        if (meetingObject == null) {
            finish();
            return;
        }
        new MaterialDialog.Builder(this)
                .content(R.string.meetings_restart_for_camera)
                .positiveText(R.string.meetings_restart)
                .negativeText(R.string.meetings_later)
                .onPositive((dialog, which) -> restartMeeting())
                .onNegative((dialog, which) -> startMeeting())
                .cancelable(false)
                .backgroundColor(ResourceUtils.getColor(this, R.color.pop_up_color))
                .show();
    }
}
