/*
 * Robolectric tests for creating meetings with InstantMeetingActivity, which gets an ID as soon as
 * it opens, and with ScheduleMeetingActivity, a paged series of steps. Each test starts logged in
 * through loggedIn, drives the screens with clicks and main-looper idles, and checks the outcome
 * against the meetings service through onServer or the meetings manager. Two tests recreate the
 * activity through its controller to check that the meeting ID and invitees survive.
 * clickNextOnPage moves the schedule pager one step while asserting which page it was on.
 */
package com.valrivio.fuzeapp.ui.meetings;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.meetings.instant_meeting.InstantMeetingActivity;
import com.valrivio.fuzeapp.ui.meetings.schedule.ScheduleMeetingActivity;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Alice starts a meeting now and schedules one; the meetings stand-in keeps what she made. */
@RunWith(RobolectricTestRunner.class)
public class CreateMeetingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned server is not kept, since these tests reach it only over HTTP.
        StandInServerRule.start();
    }

    @Before
    public void loggedIn() throws Exception {
        // Runs before each test: stores the token, and readies MeetingStarts so the instant
        // meeting's join can be read back through meetingScreenIntent.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        MeetingStarts.readyToJoin();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The meeting as the meetings service describes it. */
    private static String onServer(String meetingId) {
        // envelope=true is passed on the info request; callers only look for substrings in the
        // returned body.
        Request request = new Request.Builder().url(FuzeScope.MEETINGS_URL + "v1/meetings/" + meetingId + "/info?envelope=true").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void instantMeetingIsCreatedRenamedInvitedAndJoined() {
        InstantMeetingActivity activity = Robolectric.buildActivity(InstantMeetingActivity.class).setup().get();
        // The ID is filled in asynchronously once the meeting is created, so the test waits for it
        // before reading.
        waitUntil(() -> !text(activity, R.id.meeting_id).isEmpty());
        String id = text(activity, R.id.meeting_id);
        assertEquals(MeetingUtils.getDefaultMeetingName(activity), text(activity, R.id.meeting_name));
        // The invite link is the meetings base address followed by the meeting ID.
        assertEquals("https://www.meetings.example/" + id, text(activity, R.id.meeting_invite_link));

        EditText name = activity.findViewById(R.id.meeting_name);
        name.setText("Budget sync");
        // IME_ACTION_DONE commits the rename, after which the server is polled for the new name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> onServer(id).contains("Budget sync"));

        activity.findViewById(R.id.send_invites).performClick();
        // Idling lets the invite page show before its email field is used.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.invite_email)).setText("dan@dlr.example");
        activity.findViewById(R.id.invite_send).performClick();
        ShadowLooper.idleMainLooper();
        // The attendees field updates locally right after sending; the server copy is polled
        // afterwards.
        assertEquals("dan@dlr.example", text(activity, R.id.attendees));
        waitUntil(() -> onServer(id).contains("dan@dlr.example"));

        activity.findViewById(R.id.join).performClick();
        // Joining hands off through MeetingStarts with the same ID, and the instant screen
        // finishes.
        MeetingObject joined = MeetingStarts.meetingScreenIntent().getParcelableExtra(MeetingsActivity.INTENT_FIELD_MEETING_OBJECT);
        assertEquals(id, joined.getMeetingId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterTheScreenIsRecreatedTheInstantMeetingKeepsItsIdAndInvitees() {
        ActivityController<InstantMeetingActivity> controller = Robolectric.buildActivity(InstantMeetingActivity.class).setup();
        InstantMeetingActivity activity = controller.get();
        waitUntil(() -> !text(activity, R.id.meeting_id).isEmpty());
        String id = text(activity, R.id.meeting_id);
        activity.findViewById(R.id.send_invites).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.invite_email)).setText("dan@dlr.example");
        activity.findViewById(R.id.invite_send).performClick();
        ShadowLooper.idleMainLooper();

        // recreate replaces the activity instance; the test waits for any showing dialog to close
        // before reading the new instance's fields.
        controller.recreate();
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(id, text(controller.get(), R.id.meeting_id));
        assertEquals("dan@dlr.example", text(controller.get(), R.id.attendees));
    }

    @Test
    public void anInvalidTypedAddressKeepsTheInvitePageAndSendsNothing() {
        InstantMeetingActivity activity = Robolectric.buildActivity(InstantMeetingActivity.class).setup().get();
        waitUntil(() -> !text(activity, R.id.meeting_id).isEmpty());
        activity.findViewById(R.id.send_invites).performClick();
        ShadowLooper.idleMainLooper();
        EditText email = activity.findViewById(R.id.invite_email);
        // This address must fail validation: the field shows the invalid-email error, the pager
        // stays on MEETING_INVITE, and attendees still shows the none text.
        email.setText("dan@dlr");
        activity.findViewById(R.id.invite_send).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.meetings_invalid_email), String.valueOf(email.getError()));
        assertEquals(InstantMeetingActivity.MEETING_INVITE,
                ((com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager) activity.findViewById(R.id.meeting_viewpager)).getCurrentItem());
        assertEquals(activity.getString(R.string.lkid_none), text(activity, R.id.attendees));
    }

    @Test
    public void scheduledMeetingGoesThroughTheStepsAndIntoTheCalendars() {
        ScheduleMeetingActivity activity = Robolectric.buildActivity(ScheduleMeetingActivity.class).setup().get();
        assertEquals(MeetingUtils.getDefaultMeetingName(activity), text(activity, R.id.meeting_name_edittext));
        activity.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        // Type: private; settings: as offered; invites: Dan.
        androidx.recyclerview.widget.RecyclerView types = activity.findViewById(R.id.recyclerview);
        // The type picked at index 1 is the private one, as the PRIVATE mode check on the server
        // at the end confirms.
        types.getChildAt(1).performClick();
        // Pages 1 and 2 are passed with the settings as offered.
        clickNextOnPage(activity, 1);
        clickNextOnPage(activity, 2);
        ((EditText) activity.findViewById(R.id.invite_email)).setText("dan@dlr.example");
        activity.findViewById(R.id.invite_send).performClick();

        // The meeting time is filled in only after scheduling finishes, so it serves as the done
        // signal.
        waitUntil(() -> text(activity, R.id.meeting_time).length() > 0);
        assertEquals("Meeting with dan", ((TextView) activity.findViewById(R.id.meeting_name)).getText().toString());
        assertEquals("dan@dlr.example", text(activity, R.id.attendees));
        // Polls the upcoming meetings until one has the expected subject.
        waitUntil(() -> {
            for (Meeting meeting : FuzeManager.getInstance().getFuzeMeetingsManager().getUpcomingMeetings()) {
                if ("Meeting with dan".equals(meeting.getSubject())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(onServer(text(activity, R.id.meeting_id)).contains("\"mode\":\"PRIVATE\""));
    }

    @Test
    public void afterTheScreenIsRecreatedMoreInvitesGoToTheScheduledMeeting() {
        ActivityController<ScheduleMeetingActivity> controller = Robolectric.buildActivity(ScheduleMeetingActivity.class).setup();
        ScheduleMeetingActivity activity = controller.get();
        activity.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        clickNextOnPage(activity, 1);
        clickNextOnPage(activity, 2);
        ((EditText) activity.findViewById(R.id.invite_email)).setText("dan@dlr.example");
        activity.findViewById(R.id.invite_send).performClick();
        waitUntil(() -> text(activity, R.id.meeting_time).length() > 0);
        String id = text(activity, R.id.meeting_id);

        // The recreated screen must keep the same meeting ID so that the new invite reaches the
        // meeting already scheduled.
        controller.recreate();
        ScheduleMeetingActivity recreated = controller.get();
        recreated.findViewById(R.id.send_invites).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) recreated.findViewById(R.id.invite_email)).setText("nora@noprov.example");
        recreated.findViewById(R.id.invite_send).performClick();
        waitUntil(() -> onServer(id).contains("nora@noprov.example"));
    }

    /**
     * On a device in New York, a start picked for 2:30 PM is 2:30 PM there. The zone is set as
     * joda-time-android's zone-change receiver sets it; that receiver is registered once per
     * process, and the host makes a new application for each test.
     */
    @Test
    public void aPickedStartIsTheLocalTimeOutsideUtc() {
        // The previous zone is saved so that both the java.util and Joda defaults can be put back
        // in finally, even if an assertion fails.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            ScheduleMeetingActivity activity = Robolectric.buildActivity(ScheduleMeetingActivity.class).setup().get();
            activity.findViewById(R.id.meeting_start_time_edittext).performClick();
            ShadowLooper.idleMainLooper();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // 14:30 is set on the picker and confirmed with its positive button.
            picker.updateTime(14, 30);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The expected text is today's 14:30 in the default zone, formatted with the device's
            // time format, so the check holds for both 12- and 24-hour settings.
            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.HOUR_OF_DAY, 14);
            picked.set(Calendar.MINUTE, 30);
            assertEquals(DateFormat.getTimeFormat(activity).format(picked.getTime()),
                    text(activity, R.id.meeting_start_time_edittext));
        } finally {
            TimeZone.setDefault(before);
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(before));
        }
    }

    private static void clickNextOnPage(ScheduleMeetingActivity activity, int page) {
        com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager pager = activity.findViewById(R.id.meeting_viewpager);
        // Asserting the current page first catches a step that was skipped or did not advance.
        assertEquals(page, pager.getCurrentItem());
        ((com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter) pager.getAdapter()).getFragmentAt(page)
                .requireView().findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
    }
}
