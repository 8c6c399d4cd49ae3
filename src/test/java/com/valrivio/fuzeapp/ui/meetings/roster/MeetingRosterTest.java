package com.valrivio.fuzeapp.ui.meetings.roster;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee.AttendeeState;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee.AttendeeVideoState;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee.AudioState;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The meeting roster of Alice's meeting (seeded: Alice hosting, Dan with a raised hand, Nora
 * presenting, Gary waiting), seen and acted on by Alice, a promoted user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRosterTest {

    /**
     * Ids 1–4 are the attendeeId values the server helpers post. Gary has no user id and waits,
     * Dan's flag is raised, Alice is the moderator host, and Nora presents.
     */
    private static final MeetingAttendee ALICE = attendee(1, "100001", "Alice Archer", AttendeeRole.MODERATOR, true, false, AttendeeState.JOINED);
    private static final MeetingAttendee DAN = attendee(2, "100002", "Dan Lopez", AttendeeRole.ATTENDEE, false, true, AttendeeState.JOINED);
    private static final MeetingAttendee NORA = attendee(3, "100004", "Nora Noble", AttendeeRole.PRESENTER, false, false, AttendeeState.JOINED);
    private static final MeetingAttendee GARY = attendee(4, null, "Guest Gary", AttendeeRole.ATTENDEE, false, false, AttendeeState.WAITING);

    /**
     * Filled by the tests and by loggedIn; closeScreens drives each entry through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** Closes the screens a test opened, so their fragments leave the app's bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mOpened) {
            // Destroying the screens removes their fragments from the app's bus, so a later test's
            // events do not reach them.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void participantsListShowsSectionsAndAcceptingLetsTheWaitingAttendeeIn() throws Exception {
        Data alice = login("alice@acme.example", "alice-pass-1");
        FragmentActivity host = loggedIn(alice);
        List<MeetingAttendee> opened = new ArrayList<>();
        // The input order differs from the order shown, so the assertion below checks the list's
        // own sorting.
        MeetingParticipantsFragment fragment = MeetingParticipantsFragment.Companion.newInstance(
                Arrays.asList(DAN, GARY, NORA, ALICE), (attendee, promoted) -> opened.add(attendee));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview);
        // Without a manual measure and layout the RecyclerView has no children, and rows() would
        // return an empty list.
        layOut(list);
        // Each header row gives two strings, its title and its visible button. "In meeting" lists
        // Alice (moderator host), then Nora (presenter), then Dan, not the input order.
        assertEquals(Arrays.asList("Raised hands", "Dismiss all", "Dan Lopez", "", "Waiting to join", "Accept all",
                "Guest Gary", "", "In meeting", "Mute all", "Alice Archer", "Nora Noble", "Dan Lopez"), rows(list));

        // Gary cannot be muted by Alice while he waits; once accepted he can.
        assertEquals(409, muteOnServer(alice, GARY));
        // Child 4 is Gary's row: children run raised-hands header, Dan, separator, waiting header,
        // Gary. Child indexes run behind rows() positions because a header child gives two
        // strings.
        list.getChildAt(4).findViewById(R.id.accept_button).performClick();
        // Acceptance goes through the server, so the test polls the mute call until it succeeds.
        waitUntil(() -> muteOnServer(alice, GARY) == 200);

        // Child 1 is Dan's row in the raised-hands section; tapping it passes Dan to the open
        // callback.
        list.getChildAt(1).performClick();
        assertEquals(Collections.singletonList(DAN), opened);
    }

    @Test
    public void promotingFromTheAttendeeSheetMakesThemAPresenter() throws Exception {
        Data alice = login("alice@acme.example", "alice-pass-1");
        Data dan = login("dan@dlr.example", "dan-pass-2");
        FragmentActivity host = loggedIn(alice);

        // The sheet's labels depend on the attendee's role: Dan, a plain attendee, gets Promote,
        // while the presenter Nora gets Demote in a later test.
        MeetingAttendeeDialogFragment.show(DAN, true, host.getSupportFragmentManager(), null, "roster");
        // Lets the fragment manager run the pending show, so the sheet's view exists before it is
        // looked up by class name.
        ShadowLooper.idleMainLooper();
        View sheet = host.getSupportFragmentManager()
                .findFragmentByTag(MeetingAttendeeDialogFragment.class.getName()).requireView();
        assertEquals("Promote", ((TextView) sheet.findViewById(R.id.demote_lbl)).getText().toString());
        assertEquals("Make Dan Lopez a presenter", ((TextView) sheet.findViewById(R.id.demote_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.remove_btn).getVisibility());

        // As a plain attendee Dan may not lower someone else's hand; as a presenter he may.
        assertEquals(403, lowerFlagOnServer(dan, NORA));
        // Despite its id, this button carries the Promote label for Dan; the change is checked
        // only through the server, by polling.
        sheet.findViewById(R.id.demote_btn).performClick();
        waitUntil(() -> lowerFlagOnServer(dan, NORA) == 200);
    }

    @Test
    public void afterTheScreenIsRecreatedTheRosterPageListsAndOpensTheAttendees() {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mOpened.add(hostController);
        hostController.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RosterHost(), "roster").commitNow();
        // The pager's first layout adds the roster page.
        ShadowLooper.idleMainLooper();
        // Destroys and rebuilds the activity; the fragment manager restores RosterHost, whose
        // onCreateView then makes a new pager adapter.
        hostController.recreate();
        // Found again by the tag given when it was added, since the old instance no longer belongs
        // to the rebuilt activity.
        RosterHost restored = (RosterHost) hostController.get().getSupportFragmentManager().findFragmentByTag("roster");
        ShadowLooper.idleMainLooper();

        // The roster page is the only child fragment the pager added, so index 0 is the restored
        // page.
        RecyclerView list = restored.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerview);
        layOut(list);
        // Index 2 follows the raised-hands header and its button, so it is Dan's name.
        assertEquals("Dan Lopez", rows(list).get(2));
        list.getChildAt(1).performClick();
        // The click must reach the restored host's list. A page still wired to the destroyed
        // host's callback would leave this list empty.
        assertEquals(Collections.singletonList(DAN), restored.opened);
    }

    /** Holds the roster's pager as the meeting screen does; the pager adapter is made anew with each view. */
    public static class RosterHost extends Fragment {
        /**
         * Receives the attendees the roster pages open; the adapter's callback captures this
         * instance's list.
         */
        final List<MeetingAttendee> opened = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewPager pager = new ViewPager(requireContext());
            // A fixed view id lets Android save and restore the pager's state across recreate.
            pager.setId(R.id.view_pager_drawer);
            pager.setAdapter(new MeetingRosterPagerAdapter(getChildFragmentManager(),
                    Arrays.asList(DAN, NORA, ALICE), (attendee, promoted) -> opened.add(attendee)));
            return pager;
        }
    }

    @Test
    public void theAttendeeSheetComesBackWithItsAttendeeWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mOpened.add(hostController);
        // Shown for Nora, the presenter, so the restored sheet should say Demote, not Promote.
        MeetingAttendeeDialogFragment.show(NORA, true, hostController.get().getSupportFragmentManager(), null, "roster");
        ShadowLooper.idleMainLooper();
        hostController.recreate();
        ShadowLooper.idleMainLooper();
        View sheet = hostController.get().getSupportFragmentManager()
                .findFragmentByTag(MeetingAttendeeDialogFragment.class.getName()).requireView();
        // The name must come back from the restored fragment's own state, since no new attendee is
        // passed after recreate.
        assertEquals("Nora Noble", ((TextView) sheet.findViewById(R.id.attendee_name)).getText().toString());
        assertEquals("Demote", ((TextView) sheet.findViewById(R.id.demote_lbl)).getText().toString());
    }

    @Test
    public void searchOpensTheSearchScreenWithTheRoster() {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mOpened.add(hostController);
        FragmentActivity host = hostController.get();
        MeetingParticipantsFragment fragment = MeetingParticipantsFragment.Companion.newInstance(
                Arrays.asList(DAN, GARY, NORA, ALICE), (attendee, promoted) -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Opening search does not wait for layout; the intent is read from the host's own shadow.
        fragment.requireView().findViewById(R.id.search_view).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MeetingRosterSearchActivity.class.getName(), started.getComponent().getClassName());
        // The attendees go in a serializable extra, ordered Alice, Nora, Dan, Gary rather than in
        // the input order.
        assertEquals(Arrays.asList(ALICE, NORA, DAN, GARY), started.getSerializableExtra("attendees"));
    }

    @Test
    public void anAttendeeWhoIsNotPromotedSeesNoWaitingSectionAndNoMuteAll() throws Exception {
        FragmentActivity host = loggedIn(login("alice@acme.example", "alice-pass-1"));
        // Same id and name as ALICE but a plain attendee and not host, so the roster renders for
        // someone not promoted.
        MeetingAttendee plainAlice = attendee(1, "100001", "Alice Archer", AttendeeRole.ATTENDEE, false, false,
                AttendeeState.JOINED);
        MeetingParticipantsFragment fragment = MeetingParticipantsFragment.Companion.newInstance(
                Arrays.asList(DAN, GARY, NORA, plainAlice), (attendee, promoted) -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview);
        layOut(list);
        // There is no waiting section and no Mute all, and Gary is absent entirely; Nora, the
        // presenter, now comes before Alice.
        assertEquals(Arrays.asList("Raised hands", "Dismiss all", "Dan Lopez", "", "In meeting", "Nora Noble",
                "Alice Archer", "Dan Lopez"), rows(list));
        // Child 1 is Dan's row; its own dismiss-flag button is hidden for a viewer who is not
        // promoted, even though the header still shows Dismiss all.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.dismiss_flag_button).getVisibility());
    }

    /** The wizard with the user logged in, as the app is after login. */
    private FragmentActivity loggedIn(Data data) {
        ActivityController<WelcomeWizardActivity> controller = Robolectric.buildActivity(WelcomeWizardActivity.class).setup();
        mOpened.add(controller);
        WelcomeWizardActivity wizard = controller.get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        return wizard;
    }

    /**
     * An exact 480×4000 size is tall enough that every row of these short rosters is a child, so
     * child indexes match adapter positions.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Each row's title (header title and button, or attendee name; "" for a separator). */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.header_title);
            TextView name = row.findViewById(R.id.attendee_name);
            if (header != null) {
                rows.add(header.getText().toString());
                TextView button = row.findViewById(R.id.header_button);
                if (button.getVisibility() == View.VISIBLE) {
                    rows.add(button.getText().toString());
                }
            } else {
                rows.add(name != null ? name.getText().toString() : "");
            }
        }
        return rows;
    }

    /**
     * Returns the HTTP status only; callers compare it with 200, 403 or 409 to read the user's
     * rights on the server.
     */
    private static int muteOnServer(Data user, MeetingAttendee attendee) {
        return post(user, "services/audio/muteAttendee", new FormBody.Builder()
                .add("attendeeId", String.valueOf(attendee.getId())).add("muted", "true").build());
    }

    /**
     * Posts with the given user's token, so the result shows that user's role on the server.
     */
    private static int lowerFlagOnServer(Data user, MeetingAttendee attendee) {
        return post(user, "services/meeting/lowerFlag", new FormBody.Builder()
                .add("attendeeId", String.valueOf(attendee.getId())).build());
    }

    private static int post(Data user, String path, FormBody form) {
        // The bearer token selects the acting user; the URL is the meetings service base plus the
        // given path.
        Request request = new Request.Builder().url(FuzeScope.MEETINGS_UC_URL + path)
                .header("Authorization", "Bearer " + user.getGrant().getToken()).post(form).build();
        // Runs synchronously on the test thread, and try-with-resources closes the response body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        } catch (java.io.IOException e) {
            // A network failure fails the test instead of being returned as a status code.
            throw new AssertionError(e);
        }
    }

    /**
     * Only id, user id, name, role, host, flag and state vary; every attendee gets an empty map,
     * unmuted audio and viewing video.
     */
    private static MeetingAttendee attendee(long id, String userId, String name, AttendeeRole role, boolean host,
                                            boolean flag, AttendeeState state) {
        return new MeetingAttendee(id, userId, name, role, host, false, flag, Collections.emptyMap(), state,
                AudioState.UNMUTED, AttendeeVideoState.VIEWING);
    }
}
