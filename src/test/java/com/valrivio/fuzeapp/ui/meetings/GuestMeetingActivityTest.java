/*
 * Robolectric tests for the guest join screen, a pager with an id page and a name page. Each test
 * resets click, permission and network state through MeetingStarts before it builds a fresh
 * activity, so one test's clicks or open permission requests do not leak into the next. A valid id
 * leads to the name page, and joining there produces the intent for the meeting screen. Other
 * tests cover reaching this screen from the welcome wizard or from a referral link that carries an
 * id, a vanity link, and an id the test expects to be rejected.
 */
package com.valrivio.fuzeapp.ui.meetings;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;

import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardLoginFragment;
import com.valrivio.fuzeapp.util.PlayStoreReferralHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A guest enters a meeting id (checked by the meetings service), then a name, and joins. */
@RunWith(RobolectricTestRunner.class)
public class GuestMeetingActivityTest {

    /**
     * Rebuilt before every test; mPager is read from this instance's layout, so the two must be
     * set together.
     */
    private GuestMeetingActivity mActivity;
    private ViewPager mPager;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Before
    public void openGuestJoin() throws Exception {
        MeetingStarts.readyToJoin();
        // Built only after readyToJoin, so the activity sees granted permissions and a Wi-Fi
        // connection from its first lifecycle step.
        mActivity = Robolectric.buildActivity(GuestMeetingActivity.class).setup().get();
        mPager = mActivity.findViewById(R.id.join_meeting_view_pager);
    }

    /**
     * Types the id and presses Next; callers wait for the outcome themselves because the page
     * change or dialog comes after the id check, not during the click.
     */
    private void enterId(String id) {
        EditText input = mActivity.findViewById(R.id.guest_meeting_id_edittext);
        input.setText(id);
        mActivity.findViewById(R.id.guest_meeting_next_button).performClick();
    }

    @Test
    public void validIdThenNameJoinsTheMeetingAsGuest() {
        EditText input = mActivity.findViewById(R.id.guest_meeting_id_edittext);
        input.setText("5550100001");
        // Formatted as typed, unformatted again for the check and the join.
        assertEquals("555 010 0001", input.getText().toString());
        mActivity.findViewById(R.id.guest_meeting_next_button).performClick();
        // Polls rather than asserting at once, since the switch to the name page follows the id
        // check instead of the click.
        waitUntil(() -> mPager.getCurrentItem() == GuestMeetingActivity.ENTER_NAME_PAGE);

        ((EditText) mActivity.findViewById(R.id.guest_meeting_input_name)).setText("Gina Guest");
        mActivity.findViewById(R.id.guest_meeting_join_button).performClick();
        // Passes through Dexter's permission screen if the join opens it first, and returns the
        // intent that follows.
        Intent started = MeetingStarts.meetingScreenIntent();

        assertEquals(MeetingsActivity.class.getName(), started.getComponent().getClassName());
        MeetingObject meeting = started.getParcelableExtra(MeetingsActivity.INTENT_FIELD_MEETING_OBJECT);
        assertEquals("5550100001", meeting.getMeetingId());
        assertEquals("guest", meeting.getJoinedBy());
        // The guest screen closes itself once the meeting screen is started.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void theLoginPageAndAnInstallFromAnInvitationOpenTheGuestJoin() {
        // The wizard's join-meeting button must start the guest join screen; the intent is taken
        // from the app's started-activity queue.
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.findViewById(R.id.welcome_join_meeting).performClick();
        assertEquals(GuestMeetingActivity.class.getName(), MeetingStarts.nextStartedActivity().getComponent().getClassName());

        // Keeps the last login fragment found, and stays null if the wizard holds none.
        WelcomeWizardLoginFragment login = null;
        for (androidx.fragment.app.Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            login = fragment instanceof WelcomeWizardLoginFragment ? (WelcomeWizardLoginFragment) fragment : login;
        }
        // A referral string carrying meeting_id starts the guest join with that id; building that
        // started intent shows the id already filled in, unformatted.
        PlayStoreReferralHelper.INSTANCE.checkUrlForMeetingId("meeting_id=5550100001", login);
        GuestMeetingActivity prefilled = Robolectric.buildActivity(GuestMeetingActivity.class, MeetingStarts.nextStartedActivity()).setup().get();
        assertEquals("5550100001", ((EditText) prefilled.findViewById(R.id.guest_meeting_id_edittext)).getText().toString());
    }

    @Test
    public void linkToAVanityAddressIsAccepted() {
        // A link to a vanity address takes the place of a numeric id and still reaches the name
        // page.
        enterId("https://meetings.example/alice");
        waitUntil(() -> mPager.getCurrentItem() == GuestMeetingActivity.ENTER_NAME_PAGE);
    }

    @Test
    public void unknownIdShowsTheInvalidMeetingDialogAndStays() {
        enterId("123456");
        // Waits for a dialog that is both created and showing, since the rejection arrives after
        // the id check.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The pager stays on the id page and Next is enabled again, so the guest can correct the
        // id and retry.
        assertEquals(GuestMeetingActivity.ENTER_ID_PAGE, mPager.getCurrentItem());
        assertTrue(mActivity.findViewById(R.id.guest_meeting_next_button).isEnabled());
    }
}
