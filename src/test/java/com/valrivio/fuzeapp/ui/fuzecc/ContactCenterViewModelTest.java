/*
 * Checks ContactCenterViewModel.orderAgentsBy on users parsed from JSON. Each user has one agent
 * in queue "q", whose peers give its state and whose callsTaken gives its count. The result is
 * read from the supervisedUsers live data once it is set, as display names. The tests cover
 * status, calls as numbers, and name, each in both directions.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsFragment.OrderBy;
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.CCQueueDetailViewModel.Order;
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Pair;

/** How the agent lists are ordered: by state (then call or idle time) and by name, each way. */
@RunWith(RobolectricTestRunner.class)
public class ContactCenterViewModelTest {

    /**
     * One user has no peer, two are in calls that connected at 100 and 200, and one has been idle
     * since 50.
     */
    private static final String USERS = "["
            + user("Ann", "") + ","
            + user("Bob", "{\"status\": \"INUSE\", \"calls\": [{\"connectTime\": 100}]}") + ","
            + user("Cid", "{\"status\": \"INUSE\", \"calls\": [{\"connectTime\": 200}]}") + ","
            + user("Dee", "{\"status\": \"NOT_INUSE\", \"idleStartTime\": 50}") + "]";

    /**
     * Builds a user whose userId and displayName both equal name, with one agent that took one
     * call; peer is raw JSON for one peer, or empty for none.
     */
    private static String user(String name, String peer) {
        return "{\"userId\": \"" + name + "\", \"displayName\": \"" + name + "\", \"agents\": [{\"attributes\":"
                + " {\"queueName\": \"q\", \"callsTaken\": 1, \"peers\": [" + peer + "]}}]}";
    }

    private static List<String> order(OrderBy by, Order order) {
        return order(USERS, by, order);
    }

    /**
     * A new view model per call keeps each ordering independent; the third argument to
     * orderAgentsBy is false in every test.
     */
    private static List<String> order(String json, OrderBy by, Order order) {
        ContactCenterViewModel viewModel = new ContactCenterViewModel();
        List<SupervisedUser> users = new Gson().fromJson(json, new TypeToken<ArrayList<SupervisedUser>>() {}.getType());
        viewModel.orderAgentsBy(new Pair<>(by, order), users, false);
        waitUntil(() -> viewModel.getSupervisedUsers().getValue() != null);
        return viewModel.getSupervisedUsers().getValue().stream().map(SupervisedUser::getDisplayName).collect(Collectors.toList());
    }

    /** Descending puts calls first, the longest call first; ascending signed-out first, the latest call first. */
    @Test
    public void statusSortsEachWay() {
        // Descending: the call that connected at 100 comes before the one at 200, then the idle
        // user, then the user without a peer; ascending is the exact reverse.
        assertEquals(List.of("Bob", "Cid", "Dee", "Ann"), order(OrderBy.STATUS, Order.DESC));
        assertEquals(List.of("Ann", "Dee", "Cid", "Bob"), order(OrderBy.STATUS, Order.ASC));
    }

    /** Completed calls are counted, not spelled: 9 before 10 one way, 10 before 9 the other. */
    @Test
    public void callsSortAsNumbers() {
        // callsTaken is rewritten to 9 and 10, two values that order differently as numbers than
        // as text.
        String users = "[" + user("Nia", "").replace("\"callsTaken\": 1", "\"callsTaken\": 9") + ","
                + user("Ten", "").replace("\"callsTaken\": 1", "\"callsTaken\": 10") + "]";
        assertEquals(List.of("Nia", "Ten"), order(users, OrderBy.CALLS, Order.DESC));
        assertEquals(List.of("Ten", "Nia"), order(users, OrderBy.CALLS, Order.ASC));
    }

    @Test
    public void namesSortEachWay() {
        // By name, DESC yields alphabetical order and ASC the reverse.
        assertEquals(List.of("Ann", "Bob", "Cid", "Dee"), order(OrderBy.AGENTS, Order.DESC));
        assertEquals(List.of("Dee", "Cid", "Bob", "Ann"), order(OrderBy.AGENTS, Order.ASC));
    }
}
