/*
 * A Robolectric test of the helper that fetches an agent's endpoints and formats each peer's
 * extension. The supervisor is signed in through the welcome wizard first, so the helper's
 * requests carry a session. Two fetches run in parallel, each reporting its peers through a Kotlin
 * callback into an AtomicReference; the test waits for both, then checks the peer type and the
 * extension text and number of each.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.call_queues.Agent;
import com.valrivio.fuzeapp.domain.model.call_queues.UserEndpointsResponse.UserEndpoints.Peer;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** A supervisor fetches an agent's endpoints from Synapse and reads each peer's extension text. */
@RunWith(RobolectricTestRunner.class)
public class SITHelpersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void endpointsComeTypedWithTheirExtensionText() throws Exception {
        // Gets a grant for the seeded supervisor directly from the login service.
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // Hands the grant to the wizard as if the password had just been typed, which starts
        // account setup.
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        // Reaching the first-time page means setup has finished, so later requests are
        // authenticated.
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);

        // The callbacks write these from whatever thread delivers the result; AtomicReference
        // gives a final holder the lambdas can set and the polling thread can read.
        AtomicReference<ArrayList<Peer>> dan = new AtomicReference<>();
        AtomicReference<ArrayList<Peer>> nora = new AtomicReference<>();
        // Only userId is set on the agent, which is all the lookup uses here.
        SITHelpers.INSTANCE.getUserEndpoints(new Gson().fromJson("{\"userId\": \"100002\"}", Agent.class), peers -> {
            dan.set(peers);
            // The callback is a Kotlin function type returning Unit, so Java must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        SITHelpers.INSTANCE.getUserEndpoints(new Gson().fromJson("{\"userId\": \"100004\"}", Agent.class), peers -> {
            nora.set(peers);
            return kotlin.Unit.INSTANCE;
        });
        // Both requests must have answered; either may finish first.
        waitUntil(() -> dan.get() != null && nora.get() != null);

        // Dan's desk phone has no extension in its name: the extension is padded, with the "x" prefix.
        assertEquals(1, dan.get().size());
        assertEquals(Peer.PeerType.PHONE, dan.get().get(0).getPeerType());
        // The extension comes from the account data, padded and prefixed with x, giving x2002.
        assertEquals("x2002", SITHelpers.INSTANCE.getPeerExtensionText(dan.get().get(0)));
        // Nora's mobile names its extension: "-m0042" gives "m0042", and the number alone is "0042".
        assertEquals(Peer.PeerType.MOBILE, nora.get().get(0).getPeerType());
        // The text is taken from the mobile peer's name after the dash, m included.
        assertEquals("m0042", SITHelpers.INSTANCE.getPeerExtensionText(nora.get().get(0)));
        // The number drops the letter prefix, leaving 0042 with its leading zeros kept.
        assertEquals("0042", SITHelpers.INSTANCE.getPeerExtensionNumber(nora.get().get(0)));
    }
}
