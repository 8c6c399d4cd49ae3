/*
 * Checks where the splash screen sends a user who is already logged in. loggedIn stores the
 * account and token and refreshes the account options. splashStarts then builds the splash, which
 * finishes during setup and leaves its next intent queued. An emergency-dialing account without
 * that FTUE goes to the emergency page, and an account without the phone FTUE goes to the phone
 * page. Once the phone FTUE flag is set, the splash goes to the main screen.
 */
package com.valrivio.fuzeapp.ui.welcome;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where the splash sends a logged-in user: the E911 page, the phone page or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** Logs in and fetches the account options, as the post-login setup does. */
    private static void loggedIn(String account, String password) throws Exception {
        Data data = login(account, password);
        // Stores the token under the account name, then has the sync helper authenticate with it;
        // a false result fails the test here rather than at routing.
        AccountHelper.getInstance().setAuthToken(account, data);
        assertTrue(SyncHelper.authenticateUserWithWarden(FuzeApplication.getContext(), true));
        // refreshOptions must return RESULT_OK, so the flags the splash routes on are saved before
        // it starts.
        assertEquals(RemoteCitadelDataFetcher.RESULT_OK,
                new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions());
    }

    private static Intent splashStarts() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With a logged-in account the splash finishes during setup() itself, with no looper
        // idling, unlike the logged-out path.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void dlrUserWithout911FtueGoesToEmergencyPage() throws Exception {
        loggedIn("dan@dlr.example", "dan-pass-2");
        Intent next = splashStarts();
        assertEquals(WelcomeWizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(WelcomeWizardActivity.ARG_SHOW_EMERGENCY_SCREEN, false));
    }

    @Test
    public void userWithoutPhoneFtueGoesToPhonePage() throws Exception {
        loggedIn("alice@acme.example", "alice-pass-1");
        Intent next = splashStarts();
        assertEquals(WelcomeWizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(WelcomeWizardActivity.ARG_SHOW_PHONE_SCREEN, false));
    }

    @Test
    public void onboardedUserGoesToMain() throws Exception {
        loggedIn("alice@acme.example", "alice-pass-1");
        // Setting this one flag is what moves the same account from the phone page to the main
        // screen.
        SettingManager.getInstance().getGlobalSettings().setPhoneNumberFTUEDone(true);
        Intent next = splashStarts();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
