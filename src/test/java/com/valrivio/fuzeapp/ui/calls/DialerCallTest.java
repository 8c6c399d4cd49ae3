/*
 * Each test starts from a CallsSupport helper: the user is signed in, the account options are
 * fetched and the SIP account is registered, usually on MainActivity. The UI is then driven by
 * clicking views found by id. Syncs, loaders and SIP calls finish after the click returns, so each
 * step polls with waitUntil rather than asserting at once. row() lays the history list out before
 * reading a child, and started() builds whichever activity the app asked to start. Two of the
 * tests leave the main screen out and drive SipFacade directly.
 */
package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceOnTheMainScreen;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceSignedIn;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.row;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.statusreporting.OnCallNotification;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingDialogActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.main.dialpad.DialpadFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The calls and dialer tabs of the main screen: the synced history with its voicemail actions, and a call dialled over SIP. */
@RunWith(RobolectricTestRunner.class)
public class DialerCallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void theCallsTabListsTheSyncedHistoryAndActsOnAVoicemail() throws Exception {
        MainActivity main = aliceOnTheMainScreen();
        RemoteCitadelDataFetcher fetcher = new RemoteCitadelDataFetcher(main);
        // The call and voicemail revisions are synced directly, without running a full account
        // sync.
        fetcher.syncCallRevisions();
        fetcher.syncVoicemailRevisions();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // The badge sits inside the calls item of the bottom navigation.
        TextView badge = tabs.findViewById(R.id.navigation_calls).findViewById(R.id.notifications_badge);
        // The missed call; the new voicemail is from a number that is no contact of Alice's.
        waitUntil(() -> "1".equals(badge.getText().toString()));

        tabs.findViewById(R.id.navigation_calls).performClick();
        // Clicking the calls tab switches the coordinator to the CALL_LOGS board.
        assertEquals(BoardType.CALL_LOGS, main.getCoordinatorFragment().getCurrentBoard());
        RecyclerView list = main.findViewById(R.id.call_history_list);
        // Both syncs together fill the list with five entries: three calls and two voicemails.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        View voicemail = row(list, 0);
        // No contact is stored for this number, so the row shows the raw number.
        assertEquals("+15550100201", ((TextView) voicemail.findViewById(R.id.call_history_name)).getText().toString());
        assertEquals(View.VISIBLE, voicemail.findViewById(R.id.call_history_unread).getVisibility());
        voicemail.findViewById(R.id.call_history_listened).performClick();
        // Row 0 is fetched again on each poll rather than reusing voicemail, because row() lays
        // the list out anew.
        waitUntil(() -> row(list, 0).findViewById(R.id.call_history_unread).getVisibility() == View.GONE);
        row(list, 0).findViewById(R.id.call_history_delete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // After the delete, the row now at the top shows no play control.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.call_history_play).getVisibility());
    }

    @Test
    public void theCallsTabStillListsTheHistoryWhenTheScreenIsRebuilt() throws Exception {
        aliceSignedIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Only the call revisions are synced here, so three rows are expected.
        new RemoteCitadelDataFetcher(screen.get()).syncCallRevisions();
        ((BottomNavigationView) screen.get().findViewById(R.id.bottom_navigation)).findViewById(R.id.navigation_calls).performClick();
        waitUntil(() -> ((RecyclerView) screen.get().findViewById(R.id.call_history_list)).getAdapter().getItemCount() == 3);

        // Rebuilt (as on rotation), the board gets the loader's cursor it has already read.
        screen.recreate();
        // After recreate, screen.get() is a new activity, so its views are looked up again.
        RecyclerView list = screen.get().findViewById(R.id.call_history_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The empty-state view must stay hidden once the rows are back.
        assertEquals(View.GONE, screen.get().findViewById(R.id.call_history_empty).getVisibility());
    }

    @Test
    public void aNumberDialledOnTheDialpadReachesTheCallScreenAndEndsWithARating() throws Exception {
        MainActivity main = aliceOnTheMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).findViewById(R.id.navigation_dialer).performClick();
        ViewGroup keys = main.findViewById(R.id.dialpad_keys);
        for (char digit : "5550124444".toCharArray()) {
            // Digits 1 to 9 are key children 0 to 8, and '0' is child 10. For example, '5' clicks
            // child 4, and child 9 is never clicked.
            keys.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
        main.findViewById(R.id.dialpad_call).performClick();

        // Waits until the dial has started CallActivity, then builds that activity.
        CallActivity screen = started(CallActivity.class);
        assertEquals("5550124444", ((TextView) screen.findViewById(R.id.call_party_number)).getText().toString());
        waitUntil(() -> screen.findViewById(R.id.call_duration).getVisibility() == View.VISIBLE);
        // The call timer must be visible and SIP must report a connected call before hanging up.
        waitUntil(SipFacade::hasAtLeastOneConnectedCall);

        screen.findViewById(R.id.call_hangup).performClick();
        waitUntil(screen::isFinishing);
        // Hanging up finishes the call screen and starts the rating dialog.
        started(CallRatingDialogActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).findViewById(R.id.navigation_calls).performClick();
        // The finished call appears as a history row.
        waitUntil(() -> row(main.findViewById(R.id.call_history_list), 0) != null);
    }

    @Test
    public void anEmergencyNumberGoesToThePhonesOwnDialerNotOverSip() throws Exception {
        MainActivity main = aliceOnTheMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).findViewById(R.id.navigation_dialer).performClick();
        ((DialpadFragment) androidx.fragment.app.FragmentManager.findFragment(main.findViewById(R.id.dialpad_keys))).setQueryString("911");
        main.findViewById(R.id.dialpad_call).performClick();

        // The number leaves as an ACTION_CALL for tel:911 to the platform's dialer, and no SIP
        // call connects.
        Intent dial = shadowOf(FuzeApplication.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:911", dial.getDataString());
        assertFalse(SipFacade.hasAtLeastOneConnectedCall());
    }

    @Test
    public void aCallAddedIntoAConferenceKeepsTheConferenceTitleWhenItsNotificationIsUpdated() throws Exception {
        aliceSignedIn();
        // makeCall returns the new call's id. addCall joins a second number to that call and
        // returns the id of the added call.
        int first = SipFacade.makeCall("+15550124444", null);
        waitUntil(SipFacade::hasAtLeastOneConnectedCall);
        int added = SipFacade.addCall(first, "+15550125555");
        waitUntil(() -> SipFacade.getActiveCallData(added) != null);

        OnCallNotification notification = OnCallNotification.getInstance(added);
        notification.update(null, added);
        // After update, the notification's title must be the conference_call string.
        assertEquals(FuzeApplication.getContext().getString(R.string.conference_call),
                notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Both calls must end successfully, and the test waits until none is active before it
        // returns.
        assertTrue(SipFacade.endCall(added) && SipFacade.endCall(first));
        waitUntil(() -> !SipFacade.hasAtLeastOneActiveCall());
    }
}
