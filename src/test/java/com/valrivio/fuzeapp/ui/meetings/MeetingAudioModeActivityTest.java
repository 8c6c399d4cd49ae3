/*
 * A Robolectric test for the audio-mode screen shown before joining a meeting. It builds the
 * screen from its own intent factory with a meeting whose id carries a query part. It then picks
 * dial-in, ticks auto-join and joins, and checks three results: the meeting screen's intent
 * carries the mode, the global settings stored both the mode and auto-join, and the screen
 * finished.
 */
package com.valrivio.fuzeapp.ui.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.ui.meetings.views.AudioModeSelectorView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user picks an audio mode before joining; a checked auto-join box saves it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAudioModeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void chosenModeJoinsTheMeetingAndIsSavedForAutoJoin() throws Exception {
        // Resets click and permission state and reports Wi-Fi before the screen exists.
        MeetingStarts.readyToJoin();
        // The id includes a query part after '?', which the display must drop.
        MeetingObject meeting = MeetingObject.build("5550100001?pwd=1", "join");
        Intent intent = MeetingAudioModeActivity.Companion.getMeetingAudioModeActivityIntent(
                RuntimeEnvironment.getApplication(), meeting);
        MeetingAudioModeActivity activity = Robolectric.buildActivity(MeetingAudioModeActivity.class, intent).setup().get();

        // The shown id stops at the first '?'.
        assertEquals("Meeting ID: 5550100001", ((TextView) activity.findViewById(R.id.meeting_id_text_view)).getText().toString());
        AudioModeSelectorView selector = activity.findViewById(R.id.audio_mode_selector_view);
        ((RadioButton) selector.findViewWithTag(MeetingAudioMode.DIALIN)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.auto_join_check_box)).setChecked(true);
        // CALL_PHONE is granted along with the others before joining, since the test picks the
        // dial-in mode.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.join_meeting_button).performClick();

        // May pass through Dexter's permission screen first; the intent returned is the one that
        // follows it.
        Intent started = MeetingStarts.meetingScreenIntent();
        assertEquals(MeetingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MeetingAudioMode.DIALIN.name(), started.getStringExtra(MeetingsActivity.INTENT_FIELD_AUDIO_MODE));
        // Read back through SettingManager's singleton, so the saved mode persists beyond this
        // activity.
        assertEquals(MeetingAudioMode.DIALIN, SettingManager.getInstance().getGlobalSettings().getJoinAudioOption());
        assertTrue(SettingManager.getInstance().getGlobalSettings().isMeetingAutoJoinEnabled());
        assertTrue(activity.isFinishing());
    }
}
