/*
 * Robolectric tests of a queue's details screen on the contact-center board, run with tablet
 * qualifiers. openSupport signs the supervisor in through SupervisorSupport.openBoard, taps the
 * Support queue row and waits until the details fragment has loaded its agents and its waiting
 * calls. The first test moves a waiting call to the other queue through the row's dialog, then
 * checks that the alerts button starts the alert setup screen. The second test builds a call and
 * an agent from JSON and drives the transfer callback directly, without any view.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.find;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.call_queues.Agent;
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsFragment;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsTransferCallback;
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A queue's details from the contact-center tab: calls waiting and their transfer, agents, alert rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = SupervisorSupport.TABLET)
public class QueueDetailsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Shared opening of both tests; the returned fragment has its agents and waiting calls already
     * bound.
     */
    private static CCQueueDetailsFragment openSupport() throws Exception {
        QueuesHomeFragment board = SupervisorSupport.openBoard();
        RecyclerView queues = board.requireView().findViewById(R.id.queues_list);
        // The board fills its list asynchronously; tapping before both queue rows exist would make
        // findText return null and the click fail with a NullPointerException.
        waitUntil(() -> queues.getChildCount() == 2);
        ((View) findText(queues, "Support").getParent()).performClick();
        // Runs the main-thread work queued by the click, including the fragment transaction, so
        // the details fragment is attached before it is looked up.
        ShadowLooper.idleMainLooper();
        // find walks child fragment managers of added fragments as well, so the details fragment
        // is found even when it is nested inside the board.
        CCQueueDetailsFragment details = find(board.requireActivity().getSupportFragmentManager(), CCQueueDetailsFragment.class);
        RecyclerView agents = details.requireView().findViewById(R.id.agents_list);
        // Agents and waiting calls load separately, so both are awaited: four agent rows and a
        // caller's number, matched by prefix, shown anywhere in the details view.
        waitUntil(() -> agents.getChildCount() == 4 && findText(details.requireView(), "+15550199002") != null);
        return details;
    }

    @Test
    public void waitingCallGoesToAnotherQueueAndAlertRulesOpen() throws Exception {
        CCQueueDetailsFragment details = openSupport();
        RecyclerView calls = details.requireView().findViewById(R.id.calls_list);
        // Recorded before the transfer so the later wait can expect exactly one row fewer, e.g. 3
        // waiting calls become 2.
        int waiting = calls.getChildCount();
        assertNotNull(findText(details.requireView(), "Dan Lopez"));

        ((View) findText(calls, "Grace Hill").getParent()).findViewById(R.id.row_action).performClick();
        // Lets the click's handler run so the choice of target queues is shown.
        ShadowLooper.idleMainLooper();
        // Takes the most recently created dialog; the cast fails the test if the row action showed
        // any other kind of dialog.
        AlertDialog targets = (AlertDialog) ShadowDialog.getLatestDialog();
        // The only other queue, Sales, must be the first choice offered.
        assertEquals("Sales", targets.getListView().getAdapter().getItem(0).toString());
        // Picking position 0 starts the transfer of the tapped call to Sales.
        targets.getListView().performItemClick(null, 0, 0);
        // Both conditions are needed: a drop in count alone could come from a different call
        // leaving the queue.
        waitUntil(() -> calls.getChildCount() == waiting - 1 && findText(calls, "Grace Hill") == null);

        details.requireView().findViewById(R.id.alerts_button).performClick();
        // Reads the next intent the application was asked to start; if the button started nothing
        // this is null and the next line fails.
        Intent alerts = shadowOf(details.requireActivity().getApplication()).getNextStartedActivity();
        assertEquals(ContactCenterAlertsSetupActivity.class.getName(), alerts.getComponent().getClassName());
    }

    @Test
    public void transferToAnAgentWithoutDevicesFails() throws Exception {
        CCQueueDetailsFragment details = openSupport();
        RecyclerView calls = details.requireView().findViewById(R.id.calls_list);
        // Only id and queueName are set; Gson leaves every other field at its Java default.
        Calls.Attributes call = new Gson().fromJson("{\"id\": \"call-x\", \"queueName\": \"acme-support\"}", Calls.Attributes.class);
        // An empty peers array gives an agent with no devices to ring.
        Agent signedOut = new Gson().fromJson("{\"userId\": \"100016\", \"displayName\": \"Vera Lang\", \"peers\": []}", Agent.class);

        // Called synchronously, so the status can be checked right after without waiting.
        new CCQueueDetailsTransferCallback(call, details).transferCallTo(signedOut);

        // The outcome is written onto the call object passed to the callback.
        assertEquals(Calls.QueueTransferStatus.FAILURE, call.getQueueTransferStatus());
    }
}
