/*
 * Tests the wizard's password login on a fresh wizard for each test. submit types the account name
 * and presses login. When a password is given, it waits for the password field to show, fills it
 * in and presses login again. Success is confirmed by checking the stored token with the server,
 * and failures are read from the latest dialog's message text. waitFor is the polling helper that
 * other tests in this package import.
 */
package com.valrivio.fuzeapp.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The wizard's password login against the stand-in Warden, and its error messages. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeWizardLoginTest {

    /**
     * Rebuilt before each test by openWizard, so no page state carries over between tests.
     */
    private WelcomeWizardActivity mWizard;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Before
    public void openWizard() {
        mWizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
    }

    /** Idles the main looper until condition holds (background AsyncTasks run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5000 ms of wall-clock time, idling the main looper on each
        // pass so results posted from background threads are delivered. The condition is checked
        // first, so one already true returns without idling. On timeout, fail throws and ends the
        // loop.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void submit(String accountName, String password) throws InterruptedException {
        ((EditText) mWizard.findViewById(R.id.welcome_login_account_name)).setText(accountName);
        mWizard.findViewById(R.id.welcome_login_button).performClick();
        // A null password stops after the first click; it is used for accounts expected to be
        // refused before the password step.
        if (password != null) {
            EditText passwordInput = mWizard.findViewById(R.id.welcome_login_password);
            // The password field shows only after the account name has been accepted.
            waitFor(passwordInput::isShown);
            passwordInput.setText(password);
            mWizard.findViewById(R.id.welcome_login_button).performClick();
        }
    }

    private String errorDialogMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void passwordLoginStoresAccountWithLiveToken() throws Exception {
        submit("alice@acme.example", "alice-pass-1");
        waitFor(() -> AccountHelper.getInstance().accountExists());

        assertEquals("alice@acme.example", AccountHelper.getInstance().getUsername());
        assertFalse(AccountHelper.getInstance().isNotLoggedIn());
        String token = AccountHelper.getInstance().getPeekedToken();
        // Checks the stored token with the server; the returned data's grant must carry that same
        // token.
        Data checked = (Data) NetworkManager.getInstance().getWardenService().checkToken(token).getData();
        assertNotNull(checked);
        assertEquals(token, checked.getGrant().getToken());
    }

    @Test
    public void wrongPasswordShowsUnauthorized() throws Exception {
        submit("alice@acme.example", "not-her-password");
        assertEquals(mWizard.getString(R.string.unauthorized_error), errorDialogMessage());
        // A refused password leaves no account stored.
        assertFalse(AccountHelper.getInstance().accountExists());
    }

    @Test
    public void unknownAccountShowsUnauthorized() throws Exception {
        submit("nobody@nowhere.example", null);
        assertEquals(mWizard.getString(R.string.unauthorized_error), errorDialogMessage());
        // An unknown name is refused at the first step, so the password field never shows.
        assertFalse(mWizard.findViewById(R.id.welcome_login_password).isShown());
    }

    /** bob's seed record is in an outage: Warden answers 500 with a message, which the wizard shows. */
    @Test
    public void serverErrorShowsBackendMessage() throws Exception {
        submit("bob@broken.example", null);
        // Compared to a literal rather than a string resource, since the text comes from the
        // server's reply.
        assertEquals("The directory for this account is unavailable", errorDialogMessage());
        assertFalse(mWizard.findViewById(R.id.welcome_login_password).isShown());
    }
}
