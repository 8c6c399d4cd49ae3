/*
 * Robolectric tests of logging out. assertAtLoginPage is the shared check: it drains the
 * application's started intents until a splash-screen intent appears and the account is removed,
 * then runs the splash past its delay and checks that the wizard opens on its login page. The
 * first test sets up a full session, stores a call rating, sends the mobile backend's logout
 * action to the central service and checks that the connection, device id, ratings and network
 * listener are gone. The second ends the session on the server before setup finishes and confirms
 * the invalid-state dialog. The third checks that signing in still works after the token is
 * invalidated.
 */
package com.valrivio.fuzeapp.ui.logout;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.FuzeMedusaManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.network.NetworkConnectionStateListener;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.welcome.SplashScreenActivity;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Log out paths not covered by the wizard's own tests: the mobile backend's command and a session that expired during setup. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Robolectric's application for the current test, used for started intents, content and
     * packages.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** The login was opened anew: the splash asked for the login page, and the wizard shows it. */
    private void assertAtLoginPage() {
        // Holds the splash intent once found, since the poll may run several times after it
        // appears.
        Intent[] splash = new Intent[1];
        // Other screens the app opened before (e.g. a permission request) are passed over.
        waitUntil(() -> {
            // Consumes one started intent per poll, so earlier screens are skipped in order.
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null && SplashScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
                splash[0] = next;
            }
            // The account may be removed after the splash is started, so the check waits for both.
            return splash[0] != null && AccountHelper.getInstance().getAccount() == null;
        });
        // The extra defaults to false, so a splash started without it fails here.
        assertTrue(splash[0].getBooleanExtra("SHOW_LOGIN_SCREEN", false));
        SplashScreenActivity splashScreen = Robolectric.buildActivity(SplashScreenActivity.class, splash[0]).setup().get();
        // Advances the main looper's clock by the splash delay so the splash's delayed start of
        // the wizard runs; without it the next started intent would be null.
        ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        Intent wizardIntent = shadowOf(splashScreen).getNextStartedActivity();
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class, wizardIntent).setup().get();
        // The wizard must open on the login page, not on its first page.
        assertEquals(WelcomeWizardActivity.LOGIN_PAGE, wizard.getViewPager().getCurrentItem());
    }

    @Test
    public void backendLogoutCommandWipesTheDataAndOpensTheLogin() throws Exception {
        // Stores the grant for the account, as a completed sign-in would.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        // Authentication and the options refresh must both succeed, so the wipe below is seen
        // clearing real state.
        assertTrue(SyncHelper.authenticateUserWithWarden(FuzeApplication.getContext(), true));
        assertEquals(RemoteCitadelDataFetcher.RESULT_OK, new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions());
        // The main screen is created so logout has a running screen to close.
        Robolectric.buildActivity(MainActivity.class).setup();
        FuzeMedusaManager events = FuzeManager.getInstance().getMedusaManager();
        events.connect();
        // Connecting is asynchronous; the test waits so isConnected can be seen turning false
        // later.
        waitUntil(events::isConnected);
        // A row in the call ratings table that the logout must delete.
        ContentValues rating = new ContentValues();
        rating.put("call_id", "call-1");
        rating.put("call_rating", 5);
        rating.put("rating_timestamp", 1L);
        mApp.getContentResolver().insert(FuzeContract.CallRatings.CONTENT_URI, rating);

        // The mobile backend's command reaches the central service.
        Robolectric.buildService(FuzeCentralService.class,
                new Intent(FuzeCentralService.ACTION_MOBILE_BACKEND_LOGOUT)).create().startCommand(0, 1);

        // Logout runs from the service command; the helper waits for its result before any state
        // is checked.
        assertAtLoginPage();
        assertFalse(events.isConnected());
        // The device id from the account options is cleared.
        assertNull(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId());
        try (Cursor ratings = mApp.getContentResolver().query(FuzeContract.CallRatings.CONTENT_URI, null, null, null, null)) {
            // All rows are gone, including the one inserted above.
            assertEquals(0, ratings.getCount());
        }
        // The network state receiver is turned off so it no longer runs for a logged-out app.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, mApp.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(mApp, NetworkConnectionStateListener.class)));
    }

    @Test
    public void sessionEndedDuringSetupShowsInvalidStateAndLogsOut() throws Exception {
        // The grant is taken before the session ends, so the wizard gets a token that the server
        // no longer accepts.
        Data data = login("alice@acme.example", "alice-pass-1");
        // The session ends on the server before the app has set the account up.
        String token = data.getGrant().getToken();
        // A DELETE on the warden tokens endpoint, authorised with the token itself, ends the
        // session; close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(FuzeScope.WARDEN_URL + "/tokens/" + token)
                .header("Authorization", "Bearer " + token).delete().build()).execute().close();
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // Starts account setup with the ended session.
        wizard.onPasswordInsert(data.getGrant().getToken(), data);

        // Other dialogs may come first, so the wait checks both the type and that it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must be the invalid-state text.
        assertEquals(wizard.getString(R.string.lkid_e_invalidstate), ((TextView) dialog.getContentView()).getText().toString());
        // Confirming the dialog starts the logout that the helper then checks.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertAtLoginPage();
    }

    /**
     * Logging out drops the user's token before the account goes; a request in between finds none,
     * and warden falls back to the client key, so signing in again works.
     */
    @Test
    public void wardenGetsTheClientKeyBackWhenTheUserTokenIsGone() throws Exception {
        // The app's authenticator (declared in the manifest) answers with its login, not a token.
        shadowOf(AccountManager.get(mApp)).addAuthenticator(AccountHelper.ACCOUNT_TYPE);
        // Stores a valid user token first, so invalidateToken has one to drop.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        // Leaves the account in place without a user token, the state between the two logout
        // steps.
        AccountHelper.getInstance().invalidateToken();
        // The result is not checked: this call only has to send a request without a user token.
        new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions();

        // A fresh login must still get a token afterwards.
        assertNotNull(login("alice@acme.example", "alice-pass-1").getGrant().getToken());
    }
}
