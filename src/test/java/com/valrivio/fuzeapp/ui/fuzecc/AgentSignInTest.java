/*
 * Drives the supervisor's sign-in flow for an agent on the tablet board. An agent row's sign-in
 * button opens a sheet, and the sheet's sign-in button enables only once a queue is ticked.
 * Pressing it leads to an AlertDialog about the agent's devices. One test picks the first device,
 * waits for the row's status to read available, and checks the no-endpoints message for an agent
 * without devices. The other two remove the sheet before the devices arrive, or recreate the
 * activity mid-flow. Both then check that no PeerSelectionDialogFragment exists.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.find;
import static com.valrivio.fuzeapp.ui.fuzecc.SupervisorSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.AgentSignInDialogFragment;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCYourAgentsFragment;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.queues.peers.PeerSelectionDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A supervisor signs a signed-out agent in: queues, then the agent's device, then the login on Synapse. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = SupervisorSupport.TABLET)
public class AgentSignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, so every test shares the same server state.
        StandInServerRule.start();
    }

    /** Opens the sign-in sheet of the agent, ticks its first queue and signs in; the dialog asking for the device. */
    private static AlertDialog signIn(RecyclerView list, String agent) {
        // The grandparent of the name text is the agent row that holds the sign-in button.
        View row = (View) findText(list, agent).getParent().getParent();
        row.findViewById(R.id.agent_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View signIn = sheet.findViewById(R.id.sign_in_btn);
        // Asserting the disabled state before the tick and the enabled state after it pins the
        // rule that a queue must be chosen first.
        assertFalse(signIn.isEnabled());
        RecyclerView queues = sheet.findViewById(R.id.recyclerview);
        // Queues load asynchronously; each agent signed in here is expected to have exactly one
        // queue.
        waitUntil(() -> queues.getChildCount() == 1);
        queues.getChildAt(0).performClick();
        assertTrue(signIn.isEnabled());
        signIn.performClick();
        // The device answer arrives asynchronously. The wait ends once the latest dialog is a
        // showing AlertDialog, which here is either the device list or the no-devices message.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agentIsSignedInWithItsDeviceAndAnAgentWithoutDevicesCannotBe() throws Exception {
        CCYourAgentsFragment agents = find(SupervisorSupport.openBoard().getChildFragmentManager(), CCYourAgentsFragment.class);
        RecyclerView list = agents.requireView().findViewById(R.id.agents_recyclerview);
        waitUntil(() -> list.getChildCount() == 8);

        AlertDialog devices = signIn(list, "Tom Wu");
        // The first item joins the device extension and the localized label as "x2015 - label".
        assertEquals("x2015 - " + agents.getString(R.string.fuzeloc_agents_sp),
                devices.getListView().getAdapter().getItem(0).toString());
        devices.getListView().performItemClick(null, 0, 0);
        // The row is looked up again on each poll, since a rebind can replace the view. The poll
        // ends when the status text starts with the localized available string.
        waitUntil(() -> {
            View row = (View) findText(list, "Tom Wu").getParent().getParent();
            return ((TextView) row.findViewById(R.id.agent_status)).getText().toString()
                    .startsWith(agents.getString(R.string.kavailable));
        });

        // For this agent the same helper returns a message dialog, so the message view is read
        // instead of a list.
        AlertDialog none = signIn(list, "Vera Lang");
        assertEquals(agents.getString(R.string.fuzecc_signin_no_endpoints),
                ((TextView) none.findViewById(android.R.id.message)).getText().toString());
    }

    /** The sheet closed while the agent's devices are still being read: nothing is asked, and nothing breaks. */
    @Test
    public void closingTheSheetBeforeTheDevicesArriveAsksNothing() throws Exception {
        CCYourAgentsFragment agents = find(SupervisorSupport.openBoard().getChildFragmentManager(), CCYourAgentsFragment.class);
        RecyclerView list = agents.requireView().findViewById(R.id.agents_recyclerview);
        waitUntil(() -> list.getChildCount() == 8);
        ((View) findText(list, "Tom Wu").getParent().getParent()).findViewById(R.id.agent_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView queues = sheet.findViewById(R.id.recyclerview);
        waitUntil(() -> queues.getChildCount() == 1);
        queues.getChildAt(0).performClick();
        sheet.findViewById(R.id.sign_in_btn).performClick();
        // Closed at once, as on a device where the answer takes longer than the sheet takes to go.
        FragmentManager manager = agents.requireActivity().getSupportFragmentManager();
        // commitNow removes the sheet synchronously, right after the device request was started by
        // the click above.
        manager.beginTransaction().remove(find(manager, AgentSignInDialogFragment.class)).commitNow();

        // Lets two seconds of wall time pass so a late answer has had time to arrive, then checks
        // that no peer selection dialog was created.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertNull(find(manager, PeerSelectionDialogFragment.class));
    }

    /**
     * Rebuilt (as on rotation) while the device is asked for, the screen shows the agent's sign-in sheet again; the
     * device question, whose answer went to the old sheet, is gone.
     */
    @Test
    public void theSignInSheetOutlivesTheScreenBeingRebuilt() throws Exception {
        CCYourAgentsFragment agents = find(SupervisorSupport.openBoard().getChildFragmentManager(), CCYourAgentsFragment.class);
        RecyclerView list = agents.requireView().findViewById(R.id.agents_recyclerview);
        waitUntil(() -> list.getChildCount() == 8);
        signIn(list, "Tom Wu");

        // recreate destroys and rebuilds the activity, so the old references are stale. The new
        // MainActivity is found as the resumed one through the lifecycle monitor.
        agents.requireActivity().recreate();
        ShadowLooper.idleMainLooper();
        MainActivity main = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(MainActivity.class::isInstance).findFirst().get();
        // The sheet is restored into the new activity's fragment manager, still showing and titled
        // with the agent's name.
        AgentSignInDialogFragment sheet = find(main.getSupportFragmentManager(), AgentSignInDialogFragment.class);
        assertTrue(sheet.getDialog().isShowing());
        assertTrue(((TextView) sheet.getDialog().findViewById(R.id.title)).getText().toString().contains("Tom Wu"));
        assertNull(find(main.getSupportFragmentManager(), PeerSelectionDialogFragment.class));
    }
}
