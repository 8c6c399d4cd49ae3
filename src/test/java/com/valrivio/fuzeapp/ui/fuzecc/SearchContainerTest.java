/*
 * A Robolectric test of the search started from the contact-center board on a tablet. The toolbar
 * search action must start the searchable container activity; the test builds that activity from
 * the captured intent and checks its title and its agents fragment. Typing in the search field
 * narrows the agents list and clearing it restores the full list, both awaited because filtering
 * runs asynchronously.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.base.activities.SearchableContainerActivity;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCYourAgentsFragment;
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's search on the contact-center tab: the search container with that board, filtered as typed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = SupervisorSupport.TABLET)
public class SearchContainerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void searchFromTheQueuesBoardFiltersTheAgents() throws Exception {
        QueuesHomeFragment board = SupervisorSupport.openBoard();
        Toolbar mainBar = board.requireActivity().findViewById(R.id.coordinator_toolbar);
        // Fires the search menu item as if tapped; the main screen answers by starting another
        // activity, not by searching in place.
        mainBar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // The started intent is captured from the activity's shadow; Robolectric does not launch
        // it by itself.
        Intent intent = shadowOf(board.requireActivity()).getNextStartedActivity();
        assertEquals(SearchableContainerActivity.class.getName(), intent.getComponent().getClassName());

        // The container is built from that same intent so it receives whatever extras the board
        // put in it; visible() attaches its window so isShown works later.
        SearchableContainerActivity container = Robolectric.buildActivity(SearchableContainerActivity.class, intent).setup().visible().get();
        Toolbar toolbar = container.findViewById(R.id.main_toolbar);
        // The title names the board the search came from.
        assertEquals(board.getString(R.string.lkid_contact_center), toolbar.getTitle().toString());
        CCYourAgentsFragment agents = find(container.getSupportFragmentManager(), CCYourAgentsFragment.class);
        // Both the fragment's view and all 8 agent rows must exist before the list is kept and
        // filtered.
        waitUntil(() -> agents.getView() != null && ((RecyclerView) agents.requireView().findViewById(R.id.agents_recyclerview)).getChildCount() == 8);
        RecyclerView list = agents.requireView().findViewById(R.id.agents_recyclerview);

        // The search field is shown only after this button is pressed.
        container.findViewById(R.id.search_button).performClick();
        EditText search = container.findViewById(R.id.search_edit);
        assertTrue(search.isShown());
        // The text is a lowercase part of one agent's name, so exactly one row should remain.
        search.setText("sam");
        waitUntil(() -> list.getChildCount() == 1);
        // Clearing must bring back every agent, i.e. all 8 rows.
        container.findViewById(R.id.search_clear).performClick();
        waitUntil(() -> list.getChildCount() == 8);
    }
}
