/*
 * Tests CCOverridePriorityDialog on top of a WelcomeWizardActivity after signing in through
 * LoginSupport.login. The agent is parsed from AGENT with one peer at penalty 0. The dialog is
 * shown with a callback that sets an AtomicBoolean, then the picker is set to 42 and apply is
 * pressed. When the change succeeds, the callback runs and the in-memory peer takes 42.
 * penaltyOnServer then reads 42 back from the queue's agent list. When the peer name is swapped,
 * the callback does not run and the penalty stays 0.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.call_queues.Agent;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCOverridePriorityDialog;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A supervisor overrides an agent's priority in a queue through the dialog; Synapse stores the penalty. */
@RunWith(RobolectricTestRunner.class)
public class CCOverridePriorityDialogTest {

    /**
     * One queue and one peer at penalty 0; the refused test swaps the peer name, and
     * penaltyOnServer matches this exact name.
     */
    private static final String AGENT = "{\"displayName\": \"Dan Lopez\", \"queueName\": \"acme-support\","
            + " \"peers\": [{\"peerName\": \"PJSIP/100002-desk\", \"penalty\": 0}]}";

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, so every test shares the same server state.
        StandInServerRule.start();
    }

    /** The wizard's screen once alice has signed in, to show the dialog on. */
    private static WelcomeWizardActivity signedIn(Data data) {
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // The token and login data are handed to the wizard directly, and the wait for the FTUE
        // page shows that step has completed.
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        return wizard;
    }

    /** Shows the dialog for the agent; the flag is set when the dialog's callback runs. */
    private static CCOverridePriorityDialog show(WelcomeWizardActivity wizard, Agent agent, AtomicBoolean applied) {
        // The callback is a Kotlin function returning Unit, so the Java lambda has to return
        // Unit.INSTANCE.
        CCOverridePriorityDialog dialog = CCOverridePriorityDialog.Companion.getInstance(agent, "Support", () -> {
            applied.set(true);
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(wizard.getSupportFragmentManager(), "priority");
        // Idling runs the pending fragment transaction, so getDialog() returns the shown dialog.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void applyStoresTheNewPenaltyOfTheAgentsPeer() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = signedIn(data);
        Agent agent = new Gson().fromJson(AGENT, Agent.class);
        AtomicBoolean applied = new AtomicBoolean();
        CCOverridePriorityDialog dialog = show(wizard, agent, applied);

        TextView description = dialog.getDialog().findViewById(R.id.description);
        // The description is filled with "Dan", the first word of the display name, and with the
        // label "Support" passed to getInstance.
        assertEquals(wizard.getString(R.string.agentdetails_overridepriority_description, "Dan", "Support"),
                description.getText().toString());
        NumberPicker picker = dialog.getDialog().findViewById(R.id.number_picker);
        // The picker tops out at 100, so 42 lies inside its range.
        assertEquals(100, picker.getMaxValue());
        picker.setValue(42);
        dialog.getDialog().findViewById(R.id.apply_button).performClick();

        waitUntil(applied::get);
        // The peer inside the Agent passed in is updated in place, so the new penalty is read from
        // the object the test built.
        assertEquals(42, agent.getPeers().get(0).getPenalty());
        // The server read is polled until it returns 42.
        waitUntil(() -> penaltyOnServer(data.getGrant().getToken()) == 42);
    }

    /** A peer that has left the queue meanwhile: Synapse refuses, and the agent keeps the priority it had. */
    @Test
    public void aRefusedChangeLeavesThePenaltyAsItWas() throws Exception {
        WelcomeWizardActivity wizard = signedIn(login("alice@acme.example", "alice-pass-1"));
        Agent agent = new Gson().fromJson(AGENT.replace("100002-desk", "100009-gone"), Agent.class);
        AtomicBoolean applied = new AtomicBoolean();
        CCOverridePriorityDialog dialog = show(wizard, agent, applied);
        ((NumberPicker) dialog.getDialog().findViewById(R.id.number_picker)).setValue(42);
        dialog.getDialog().findViewById(R.id.apply_button).performClick();

        // With no success to wait for, two seconds of wall time pass before checking that the
        // callback never ran and the peer still holds 0.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertFalse(applied.get());
        assertEquals(0, agent.getPeers().get(0).getPenalty());
    }

    /** The penalty of Dan's desk peer as Synapse lists the queue's agents. */
    private static int penaltyOnServer(String token) {
        // Fetches the first page of up to 15 agents of the queue, authorized with the signed-in
        // token.
        Request request = new Request.Builder()
                .url(FuzeScope.SYNAPSE_URL + "queues/acme-support/agents?limit=15&offset=0")
                .header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (JsonElement agent : JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonArray("data")) {
                // Only the first peer of each listed agent is compared with the desk peer's name.
                JsonElement peer = agent.getAsJsonObject().getAsJsonArray("peers").get(0);
                if ("PJSIP/100002-desk".equals(peer.getAsJsonObject().get("peerName").getAsString())) {
                    return peer.getAsJsonObject().get("penalty").getAsInt();
                }
            }
            // -1 means the peer was not found; it never equals 42, so the caller's poll keeps
            // going.
            return -1;
        } catch (java.io.IOException e) {
            // The IOException is wrapped in an unchecked AssertionError so the helper can be
            // called from a lambda.
            throw new AssertionError(e);
        }
    }
}
