package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceOnTheMainScreen;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.row;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingDialogActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calls and dialer tabs of the main screen, and a call dialled on the dial pad over SIP. */
@RunWith(RobolectricTestRunner.class)
public class DialerCallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void theCallsTabCountsAndListsAMissedCall() throws Exception {
        ContentValues missed = new ContentValues();
        missed.put("history_id", "cl-missed-1");
        missed.put("history_mime", "call");
        missed.put("history_info1", "+15550109999");
        missed.put("history_info5", "missed");
        missed.put("history_timestamp", System.currentTimeMillis());
        FuzeApplication.getContext().getContentResolver().insert(FuzeContract.History.CONTENT_URI, missed);
        MainActivity main = aliceOnTheMainScreen();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        TextView badge = tabs.findViewById(R.id.navigation_calls).findViewById(R.id.notifications_badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        tabs.findViewById(R.id.navigation_calls).performClick();
        assertEquals(BoardType.CALL_LOGS, main.getCoordinatorFragment().getCurrentBoard());
        waitUntil(() -> row(main.findViewById(R.id.call_history_list), 0) != null);
        View call = row(main.findViewById(R.id.call_history_list), 0);
        assertEquals("+15550109999", ((TextView) call.findViewById(R.id.call_history_name)).getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.call_history_play).getVisibility());
    }

    @Test
    public void aNumberDialledOnTheDialpadReachesTheCallScreenAndEndsWithARating() throws Exception {
        MainActivity main = aliceOnTheMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).findViewById(R.id.navigation_dialer).performClick();
        ViewGroup keys = main.findViewById(R.id.dialpad_keys);
        for (char digit : "5550124444".toCharArray()) {
            keys.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
        main.findViewById(R.id.dialpad_call).performClick();

        CallActivity screen = started(CallActivity.class);
        assertEquals("5550124444", ((TextView) screen.findViewById(R.id.call_party_number)).getText().toString());
        waitUntil(() -> screen.findViewById(R.id.call_duration).getVisibility() == View.VISIBLE);
        waitUntil(SipFacade::hasAtLeastOneConnectedCall);

        screen.findViewById(R.id.call_hangup).performClick();
        waitUntil(screen::isFinishing);
        started(CallRatingDialogActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).findViewById(R.id.navigation_calls).performClick();
        waitUntil(() -> row(main.findViewById(R.id.call_history_list), 0) != null);
    }
}
