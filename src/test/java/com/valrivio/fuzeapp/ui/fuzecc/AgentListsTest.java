/*
 * Runs with tablet qualifiers and opens the supervisor board through SupervisorSupport, then works
 * on the child fragments of its QueuesHomeFragment. The first test covers the agents list. The
 * sort toggle reorders the eight rows, and an alert icon opens a tooltip. A query narrows both the
 * rows and the count label whatever its case, and "show all" restores the list. The watch list's
 * picker offers only agents not yet watched. The second test taps an agent's first queue chip and
 * checks three things in the details fragment: its peer line, its nested profile and the priority
 * dialog it opens.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.find;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCAgentDetailsFragment;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCOverridePriorityDialog;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCWatchListFragment;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCYourAgentsFragment;
import com.valrivio.fuzeapp.ui.profile.details.ProfileFragment;
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The agent lists of the contact-center tab: sorting, an alert's tooltip, search, the watch list, an agent's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = SupervisorSupport.TABLET)
public class AgentListsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Reads the name shown at a visible child position, so it reflects on-screen order only after
     * the rows are laid out; row must be below getChildCount().
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.agent_name)).getText().toString();
    }

    @Test
    public void sortTooltipSearchAndWatchListPicker() throws Exception {
        QueuesHomeFragment board = SupervisorSupport.openBoard();
        CCYourAgentsFragment agents = find(board.getChildFragmentManager(), CCYourAgentsFragment.class);
        RecyclerView list = agents.requireView().findViewById(R.id.agents_recyclerview);
        // Agents load asynchronously, so the test polls until all eight rows are bound before
        // touching the sort toggle.
        waitUntil(() -> list.getChildCount() == 8);

        agents.requireView().findViewById(R.id.agent_toggle).performClick();
        // Checking the first and last rows pins the direction of the new order without listing
        // every row.
        waitUntil(() -> name(list, 0).equals("Dan Lopez") && name(list, 7).equals("Vera Lang"));

        // Sam has been on a Sales call past the talk-time rule's second level: the alert's tooltip.
        View sam = findText(list, "Sam Ortiz");
        // The text view found by name sits two levels below the row, so the grandparent is the row
        // that holds the alert wrapper.
        View alert = ((View) sam.getParent().getParent()).findViewById(R.id.alert_wrapper);
        assertTrue(alert.isShown());
        alert.performClick();
        assertTrue(agents.getTooltipVisible());

        // Search: names holding "or", whatever the case.
        board.setQueryString("OR");
        // After the query is set and invalidate() is called, the filtering shows up
        // asynchronously, so the test waits for the rows to drop from 8 to 2.
        board.invalidate();
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Nora Noble", name(list, 0));
        assertEquals("Sam Ortiz", name(list, 1));
        // The count label is the matching-agents string filled with 2 of 8, followed by " -".
        assertEquals(board.getString(R.string.number_of_matching_agents, 2, 8) + " -",
                ((TextView) agents.requireView().findViewById(R.id.agent_number)).getText().toString());
        agents.requireView().findViewById(R.id.agent_show_all).performClick();
        waitUntil(() -> list.getChildCount() == 8);

        // The watch list (Dan and Sam): the picker offers the six others; Sue is added.
        ((ViewPager) board.requireView().findViewById(R.id.cc_pager)).setCurrentItem(1, false);
        CCWatchListFragment watchList = find(board.getChildFragmentManager(), CCWatchListFragment.class);
        RecyclerView watched = watchList.requireView().findViewById(R.id.agents_recyclerview);
        waitUntil(() -> watched.getChildCount() == 2);
        watchList.requireView().findViewById(R.id.action_add_agent).performClick();
        // Idling the main looper runs the click's posted work, so the picker is showing before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, picker.getListView().getAdapter().getCount());
        // The picker's order is not assumed: the loop scans the adapter for the row whose text is
        // the wanted agent.
        int sue = 0;
        while (!"Sue Kim".equals(picker.getListView().getAdapter().getItem(sue).toString())) {
            sue++;
        }
        // performItemClick with a null view selects by position and id alone; the positive button
        // then confirms the choice.
        picker.getListView().performItemClick(null, sue, sue);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> watched.getChildCount() == 3 && findText(watched, "Sue Kim") != null);
    }

    @Test
    public void queueRowOpensTheAgentsDetailsWithProfileAndPriority() throws Exception {
        QueuesHomeFragment board = SupervisorSupport.openBoard();
        CCYourAgentsFragment agents = find(board.getChildFragmentManager(), CCYourAgentsFragment.class);
        RecyclerView list = agents.requireView().findViewById(R.id.agents_recyclerview);
        // The row may not be bound on the first pass, hence the wait before it is read again
        // below.
        waitUntil(() -> findText(list, "Nora Noble") != null);
        View nora = (View) findText(list, "Nora Noble").getParent().getParent();
        ((ViewGroup) nora.findViewById(R.id.agent_queues)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // The details fragment is added to the activity's fragment manager rather than the board's
        // child manager, so it is looked up there.
        CCAgentDetailsFragment details = find(board.requireActivity().getSupportFragmentManager(), CCAgentDetailsFragment.class);
        // Expected peer line: the peer name, the localized mobile label and the priority, as "name
        // - label, priority 5".
        assertEquals("m0042 - " + board.getString(R.string.fuzeloc_agents_mobile) + ", priority 5",
                ((TextView) details.requireView().findViewById(R.id.agent_peers)).getText().toString());
        ProfileFragment profile = find(details.getChildFragmentManager(), ProfileFragment.class);
        // The profile contact is set only after loading, so the name is read once it is non-null.
        waitUntil(() -> profile.getProfileContact() != null);
        assertEquals("Nora Noble", ((TextView) profile.requireView().findViewById(R.id.profile_name)).getText().toString());

        details.requireView().findViewById(R.id.override_priority).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(details.getChildFragmentManager(), CCOverridePriorityDialog.class));
    }
}
