package com.valrivio.fuzeapp.ui.meetings;

import android.os.Bundle;

import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.microsoft.intune.mam.client.app.MAMActivity;

/**
 * Starts the meeting in the "meetingObject" extra from an activity context when the permission
 * request ended without one, e.g. after the camera was denied. The meeting then runs without video.
 */
public class TemporaryMeetingsActivity extends MAMActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        MeetingObject meetingObject = getIntent().getParcelableExtra(MeetingsActivity.INTENT_FIELD_MEETING_OBJECT);
        if (meetingObject == null) {
            finish();
            return;
        }
        // Closes this activity before the meeting opens.
        MeetingsActivity.checkNetworkAndStartMeeting(this, MeetingAudioMode.VOIP, "", meetingObject);
    }
}
