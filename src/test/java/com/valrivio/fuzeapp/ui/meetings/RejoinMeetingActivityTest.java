/*
 * A Robolectric test for the rejoin prompt. It builds the screen with a meeting id extra and
 * expects a dialog to be showing right after setup. Pressing its positive button must start the
 * meeting screen with a normal "join" meeting for that id, unlike the guest flow's "guest", and
 * must finish the prompt.
 */
package com.valrivio.fuzeapp.ui.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.valrivio.fuzeapp.StandInServerRule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rejoin prompt: Yes joins the meeting again. */
@RunWith(RobolectricTestRunner.class)
public class RejoinMeetingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void yesRejoinsTheMeeting() throws Exception {
        // Without this, a click disabled by ButterKnife in an earlier test, or an open Dexter
        // request, could stop the join.
        MeetingStarts.readyToJoin();
        // The id reaches the activity only through this extra key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RejoinMeetingActivity.class)
                .putExtra("meeting_id_intent", "5550100001");
        RejoinMeetingActivity activity = Robolectric.buildActivity(RejoinMeetingActivity.class, intent).setup().get();

        // setup() runs the whole lifecycle, so the prompt is expected to exist already without any
        // click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes through Dexter's permission screen if it appears and returns the following
        // intent.
        Intent started = MeetingStarts.meetingScreenIntent();

        assertEquals(MeetingsActivity.class.getName(), started.getComponent().getClassName());
        MeetingObject meeting = started.getParcelableExtra(MeetingsActivity.INTENT_FIELD_MEETING_OBJECT);
        assertEquals("5550100001", meeting.getMeetingId());
        assertEquals("join", meeting.getJoinedBy());
        assertTrue(activity.isFinishing());
    }
}
