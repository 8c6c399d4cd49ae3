/*
 * Robolectric tests of the meetings tab. loggedIn signs in and fetches options and the user
 * presenter before building the main screen; meetingsTab opens the tab for the supervisor and
 * waits for meeting subjects; texts forces a layout and collects the visible texts of one id
 * across the bound rows. The tests cover upcoming meetings with joining, the past tab's date
 * header and an empty search, a meetings-only account offered a calendar connection, and the
 * about-to-start reminder with its Join and Ignore actions.
 */
package com.valrivio.fuzeapp.ui.main.search;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.RemoteContactiveDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingAudioModeActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.profile.details.ServiceWebView;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The meetings tab of the main screen: Alice's seeded meetings, joined from the list. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsBoardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** The user logged in with the account options fetched, on the main screen. */
    private static MainActivity loggedIn(String account, String password) throws Exception {
        // Gets a grant and stores it for the account, as a completed sign-in would.
        AccountHelper.getInstance().setAuthToken(account, login(account, password));
        // Each step must succeed before the next, so the main screen starts with options and user
        // data already loaded.
        assertTrue(SyncHelper.authenticateUserWithWarden(FuzeApplication.getContext(), true));
        assertEquals(RemoteCitadelDataFetcher.RESULT_OK, new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions());
        new RemoteContactiveDataFetcher(FuzeApplication.getContext()).updateContactiveUserPresenter();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Alice on the meetings tab of the main screen. */
    private static RecyclerView meetingsTab() throws Exception {
        MainActivity main = loggedIn("alice@acme.example", "alice-pass-1");
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // Taps the tab through its view so the coordinator switches board as a user would.
        tabs.findViewById(R.id.navigation_meetings).performClick();
        assertEquals(BoardType.MEETINGS, main.getCoordinatorFragment().getCurrentBoard());
        RecyclerView list = main.findViewById(R.id.meetings_list);
        // Meetings load asynchronously; the list counts as ready once any subject is visible.
        waitUntil(() -> !texts(list, R.id.meeting_list_subject).isEmpty());
        return list;
    }

    /**
     * Forces layout at 480 by 2000 pixels so rows are bound, then skips rows without a visible
     * view of the id, such as day headers.
     */
    private static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void listsUpcomingMeetingsByDayAndJoinAsksForTheAudio() throws Exception {
        RecyclerView list = meetingsTab();
        // Exactly two upcoming meetings, in the order listed.
        assertEquals(List.of("Alice Archer's meeting", "Quarterly business review"), texts(list, R.id.meeting_list_subject));
        // Child 0 is a day header, itself a text view, not a meeting row.
        assertEquals("Today", ((TextView) list.getChildAt(0)).getText().toString());

        // Child 1 is the first meeting row, under the header.
        list.getChildAt(1).findViewById(R.id.meeting_list_join).performClick();
        Intent next = shadowOf(FuzeApplication.getApplication()).getNextStartedActivity();
        assertEquals(MeetingAudioModeActivity.class.getName(), next.getComponent().getClassName());
        // The meeting is passed as a parcelable under the key meetingObject.
        MeetingObject meeting = next.getParcelableExtra("meetingObject");
        // The id matches the seeded meeting's number.
        assertEquals("5550100001", meeting.getMeetingId());
        assertEquals("Alice Archer's meeting", meeting.getMeetingName());
    }

    @Test
    public void pastTabAndASearchWithoutMatchSayWhatTheyShow() throws Exception {
        RecyclerView list = meetingsTab();
        TabLayout tabs = ((View) list.getParent()).findViewById(R.id.meetings_tabs);
        // Tab 1 is the past-meetings tab.
        tabs.getTabAt(1).select();
        assertEquals(List.of("Product kickoff"), texts(list, R.id.meeting_list_subject));
        // Filed under its own day (25 hours ago: yesterday, or the day before just after midnight).
        java.util.Calendar start = java.util.Calendar.getInstance();
        // Reads the start of the first past meeting from the meetings manager, so the header check
        // uses the same time as the list.
        start.setTimeInMillis(com.valrivio.fuzeapp.controller.FuzeManager.getInstance().getFuzeMeetingsManager().getPastMeetings()[0].getStartTime());
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // Only the day of month is compared: a start 25 hours before 00:30 falls two days back, so
        // the header is the medium date instead of Yesterday.
        assertEquals(start.get(java.util.Calendar.DATE) == yesterday.get(java.util.Calendar.DATE) ? "Yesterday"
                : android.text.format.DateFormat.getMediumDateFormat(list.getContext()).format(start.getTime()),
                ((TextView) list.getChildAt(0)).getText().toString());

        // Finds the fragment that owns the list view.
        SearchableMeetingsFragment board = androidx.fragment.app.FragmentManager.findFragment(list);
        board.setQueryString("roadmap");
        // Invalidating makes the board filter again with the new query; no seeded meeting matches
        // it.
        board.invalidate();
        // The empty-search row is the only row with that id.
        assertEquals(List.of("No meetings match your search"), texts(list, R.id.search_empty_layout));
    }

    @Test
    public void aMeetingsOnlyUserWithoutMeetingsIsOfferedToConnectACalendar() throws Exception {
        // A second account with meetings only and no upcoming meetings.
        MainActivity main = loggedIn("mia@meet.example", "mia-pass-7");
        RecyclerView list = main.findViewById(R.id.meetings_list);
        // The list is read without tapping the meetings tab, and must show only the no-data
        // header.
        waitUntil(() -> texts(list, R.id.header_no_data).equals(List.of("No upcoming meetings")));

        list.getChildAt(0).findViewById(R.id.link_no_data).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The link asks settings to open the connected-accounts page.
        assertEquals("connected_accounts", settings.getStringExtra("OPEN_SETTING"));
        DualPaneSettingsActivity opened = Robolectric.buildActivity(DualPaneSettingsActivity.class, settings).setup().get();
        // Settings starts a web view for that page rather than showing it itself.
        Intent page = shadowOf(opened).getNextStartedActivity();
        assertEquals(ServiceWebView.class.getName(), page.getComponent().getClassName());
        // Only the path end is checked, since the base URL depends on the server.
        assertTrue(page.getStringExtra(ServiceWebView.URL).endsWith("/contactive/services/connect"));
    }

    @Test
    public void aMeetingAboutToStartIsRemindedOnceAndItsJoinOpensIt() throws Exception {
        // Opening the tab loads the meetings, which triggers the reminder.
        meetingsTab();
        android.app.NotificationManager manager = FuzeApplication.getContext().getSystemService(android.app.NotificationManager.class);
        // Waits until the reminder for the meeting about to start is posted.
        waitUntil(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "Alice Archer's meeting is about to start".equals(shadowOf(n).getContentTitle().toString())));
        android.app.Notification reminder = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> shadowOf(n).getContentTitle().toString().endsWith("is about to start")).findFirst().get();
        // Only one reminder may be posted for that meeting.
        assertEquals(1, shadowOf(manager).getAllNotifications().stream()
                .filter(n -> shadowOf(n).getContentTitle().toString().endsWith("is about to start")).count());
        // Action 1 is Join; the PendingIntent's saved intent shows where a tap goes.
        Intent join = shadowOf(reminder.actions[1].actionIntent).getSavedIntent();
        assertEquals("Join", reminder.actions[1].title.toString());
        assertEquals(com.valrivio.fuzeapp.ui.main.intents.IntentHandlerActivity.class.getName(), join.getComponent().getClassName());
        // Join opens the meeting's link through the app's intent handler.
        assertEquals("https://www.meetings.example/5550100001", join.getDataString());

        // Another reminder; Ignore on the first clears the first only.
        com.valrivio.fuzeapp.statusreporting.UpcomingMeetingNotification.make("https://www.meetings.example/5550100021",
                "Quarterly business review", 21).show();
        // Action 0 is Ignore; sending it clears only its own reminder.
        reminder.actions[0].actionIntent.send();
        // Runs the work the Ignore action posted.
        ShadowLooper.idleMainLooper();
        // Only the second reminder, posted just before, remains.
        assertEquals(List.of("Quarterly business review is about to start"), shadowOf(manager).getAllNotifications().stream()
                .map(n -> shadowOf(n).getContentTitle().toString()).filter(t -> t.endsWith("is about to start")).collect(java.util.stream.Collectors.toList()));

        // A later refresh does not remind of it again.
        manager.cancelAll();
        // Refreshing meetings after all notifications are cleared tests that an ignored meeting is
        // not reminded again.
        com.valrivio.fuzeapp.controller.FuzeManager.getInstance().getFuzeMeetingsManager().refreshMeetings();
        // Advances the main looper by 2 seconds so work posted by the refresh runs.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // No reminder was posted again.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
