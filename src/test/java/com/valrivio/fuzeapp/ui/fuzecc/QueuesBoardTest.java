/*
 * One Robolectric test of the supervisor's contact-center tab on a tablet. It opens the board
 * through SupervisorSupport, waits for both queue rows and the agent count, checks the queues are
 * ordered by name with an alert icon on the first, and reads the unread badge on the tab's
 * navigation item.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contact-center tab of a supervisor on a tablet: the supervised queues, the agents and the alert badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = SupervisorSupport.TABLET)
public class QueuesBoardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the test so the app's requests have a server to reach.
        StandInServerRule.start();
    }

    @Test
    public void tabShowsQueuesAgentsAndQueuesWithAlerts() throws Exception {
        QueuesHomeFragment board = SupervisorSupport.openBoard();
        // Searching from the window's decor view also covers text outside the board fragment's own
        // view.
        View root = board.requireActivity().getWindow().getDecorView();

        RecyclerView queues = board.requireView().findViewById(R.id.queues_list);
        // Built from the same plural-style resource as the screen, so the expected text follows
        // the current locale, e.g. the wording for 8 agents.
        String eightAgents = board.getString(R.string.fuzecc_multiple_agents, 8);
        // The queue rows and the agent count arrive separately, so the test waits for both before
        // reading rows.
        waitUntil(() -> queues.getChildCount() == 2 && findText(root, eightAgents) != null);
        // Sorted by name; Sales has a calls-waiting alert raised by its seeded rule.
        assertEquals("Sales", ((TextView) queues.getChildAt(0).findViewById(R.id.queue_name)).getText().toString());
        // The alert state can show up after the row is bound, so the icon is awaited instead of
        // asserted at once.
        waitUntil(() -> queues.getChildAt(0).findViewById(R.id.alert_icon).isShown());
        assertEquals("Support", ((TextView) queues.getChildAt(1).findViewById(R.id.queue_name)).getText().toString());
        // The watchlist tab label must be present somewhere in the window.
        assertNotNull(findText(root, board.getString(R.string.fuzecc_tab_watchlist)));

        // The badge is looked up inside the contact-center navigation item, not the first badge in
        // the activity.
        TextView badge = board.requireActivity().findViewById(R.id.navigation_cc).findViewById(R.id.notifications_badge);
        waitUntil(() -> badge.isShown());
        // One queue, Sales, has an alert, so the badge reads 1.
        assertEquals("1", badge.getText().toString());
    }
}
