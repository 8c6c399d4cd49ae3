package com.valrivio.fuzeapp.call;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.call.callmaker.impl.WaitingForSipActivity;
import com.valrivio.fuzeapp.call.dialogs.AnchorDIDProgress;
import com.valrivio.fuzeapp.call.dialogs.CallDirectlyDialog;
import com.valrivio.fuzeapp.call.dialogs.ConfirmationDialog;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.type.CallUsing;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzemeeting.sip.SipEngine;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Placing a call the way the app does (CallUtil.call -> MakeCall): over SIP when the account is
 * registered, otherwise through the gateway's anchor number, or the carrier dialer. Dan has no SIP
 * account of his own, so the registration only comes from the test; the SIP call is hung up at the
 * end.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MakeCallTest {

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * The server's token is handed to the wizard as a password login, and the wizard must reach
     * its FTUE page before any call is placed.
     */
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Data data = login("dan@dlr.example", "dan-pass-2");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        // Granting these permissions keeps the call flow from stopping at a permission request.
        // Clearing started activities leaves only what the call itself launches.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void a_withoutSipRegistrationTheCallGoesThroughTheAnchorNumber() {
        // Unregisters and waits until the facade sees it, so MakeCall cannot pick the SIP route.
        SipEngine.getInstance().unregister();
        waitUntil(() -> !SipFacade.isSipAccountRegistered());
        ShadowLooper.idleMainLooper();
        CallUtil.call("+1 (555) 012-3456", "dialpad");

        Intent waiting = shadowOf(app).getNextStartedActivity();
        assertEquals(WaitingForSipActivity.class.getName(), waiting.getComponent().getClassName());
        // Advancing the main looper three seconds ends the wait for SIP, after which the
        // anchor-number route starts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent progress = shadowOf(app).getNextStartedActivity();
        assertEquals(AnchorDIDProgress.class.getName(), progress.getComponent().getClassName());
        // The destination is normalised: "+1 (555) 012-3456" loses its spaces, brackets and dash
        // and becomes "+15550123456".
        assertEquals("+15550123456", progress.getStringExtra(AnchorDIDProgress.DESTINATION_KEY));
        Robolectric.buildActivity(AnchorDIDProgress.class, progress).setup();
        // A one-element array lets the lambda keep the intent it polled, because a lambda may only
        // capture effectively final locals.
        Intent[] dial = new Intent[1];
        waitUntil(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CALL, dial[0].getAction());
        assertEquals("tel:+15550123456", dial[0].getDataString());
        // The destination stays in the data, while the gateway extra carries the fetched anchor
        // number as a tel URI.
        assertTrue(dial[0].getStringExtra("com.android.phone.extra.GATEWAY_URI").startsWith("tel:+1555019"));
    }

    @Test
    public void b_aCarrierOnlyNumberFallsBackToTheCarrierDialer() {
        SettingManager.getInstance().getGlobalSettings().setCallUsing(CallUsing.CARRIER_ONLY);
        // The rule is a regex. The four backslashes in Java source become two in the JSON and one
        // in the pattern, so "\+" matches a literal plus and "+15550770000" matches.
        JsonObject options = JsonParser.parseString("{\"featureFlags\": {\"callFeatureEnabled\": true},"
                + " \"dialRules\": {\"carrierOnly\": [\"\\\\+1555077.*\"]}}").getAsJsonObject();
        SettingManager.getInstance().getCitadelAccountConfig().setOptions(options);

        CallUtil.call("+15550770000", "dialpad");

        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(CallDirectlyDialog.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(CallDirectlyDialog.class, confirm).setup();
        // The dialer starts only after yes is pressed on the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // On this route the plus is percent-encoded in the tel URI, unlike the anchor route.
        assertEquals("tel:%2B15550770000", dial.getDataString());
        // No other activity is started, so this route places exactly one call.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void c_withSipRegistrationTheCallIsPlacedOverSipAndConnects() {
        SettingManager.getInstance().getGlobalSettings().setCallUsing(CallUsing.VOIP_OR_CARRIER);
        SipEngine.getInstance().register("100001", "acme.example", "sip-secret");
        waitUntil(SipFacade::isSipAccountRegistered);

        // The assertion below shows that the ",42" suffix is not part of the number the active
        // call holds.
        CallUtil.call("+15550124444,42", "dialpad");

        waitUntil(SipFacade::hasAtLeastOneConnectedCall);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        int callId = screen.getIntExtra(CallUtil.EXTRA_CALL_ID, -1);
        assertEquals("+15550124444", SipFacade.getActiveCallData(callId).getNumber());
        // Hanging up and waiting leaves no connected call once the test ends.
        assertTrue(SipEngine.getInstance().hangup(callId));
        waitUntil(() -> !SipFacade.hasAtLeastOneConnectedCall());
    }

    @Test
    public void d_inAirplaneModeTheGatewayAndTheDialerBothFailAndTheErrorShows() {
        SettingManager.getInstance().getGlobalSettings().setCallUsing(CallUsing.CARRIER_ONLY);
        // With CARRIER_ONLY there is no SIP route, and airplane mode makes both the gateway and
        // the dialer fail. The started activity must therefore be the error dialog with the
        // airplane-mode message.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        CallUtil.call("+15550125555", "dialpad");

        Intent error = shadowOf(app).getNextStartedActivity();
        assertNotNull("no call and no error dialog", error);
        assertEquals(ConfirmationDialog.class.getName(), error.getComponent().getClassName());
        assertEquals(app.getString(R.string.air_plane_mode_on), error.getStringExtra(ConfirmationDialog.DIALOG_MESSAGE_KEY));
    }

    @Test
    public void e_aProgressScreenRebuiltDuringTheFetchPlacesTheGatewayCallOnce() {
        // Async fetches are held in a paused executor, so the activity can be recreated while the
        // anchor fetch is still pending.
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        AnchorDIDProgress.openAnchorDIDProgress("+15550123456",
                SettingManager.getInstance().getSipAccountConfig().getSipUsername(), false);
        ActivityController<AnchorDIDProgress> progress = Robolectric.buildActivity(AnchorDIDProgress.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Recreating before the fetch runs means the result arrives after the rebuild, and exactly
        // one ACTION_CALL must still follow.
        progress.recreate();
        fetches.runAll();
        waitUntil(() -> progress.get().isFinishing());

        int calls = 0;
        // Drains every started activity and counts only the ACTION_CALL intents.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            calls += Intent.ACTION_CALL.equals(next.getAction()) ? 1 : 0;
        }
        assertEquals(1, calls);
    }
}
