/*
 * Tests what the wizard does after a password login for accounts with different server-side
 * setups. A normal account ends on the phone page with its options stored. A rooms account is
 * refused on a phone. An unprovisioned account is sent back to login. An invalid mobile number
 * keeps the wizard on the phone page. Each test logs in outside the UI through loginInWizard,
 * which feeds the grant into onPasswordInsert, then waits for the page or dialog the setup
 * produces. Dialogs are read as the latest one ShadowDialog recorded.
 */
package com.valrivio.fuzeapp.ui.welcome;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wizard's PostLoginSetupTask against the stand-in backend, started as the password login starts it. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginSetupTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Follows the wizard's own path after a password is submitted but skips the login screen's UI;
     * the returned wizard has already started its setup work.
     */
    private static WelcomeWizardActivity loginInWizard(String account, String password) throws Exception {
        Data data = login(account, password);
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        return wizard;
    }

    /**
     * Waits for any showing dialog and casts it to the AppCompat AlertDialog; a dialog of another
     * type fails the cast.
     */
    private static AlertDialog waitForDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The title is read from the view that AppCompat's AlertDialog lays it out in, looked up by
     * alertTitle.
     */
    private static String titleOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void setupStoresOptionsAndSignsInThenShowsWelcomeScreens() throws Exception {
        // Stores a push token before login, so the setup runs with one present.
        SettingManager.getInstance().getPostBoxAccountConfig().setPostBoxFCMToken("fcm-token-alice");
        WelcomeWizardActivity wizard = loginInWizard("alice@acme.example", "alice-pass-1");
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);

        // Once the FTUE page shows, setup has stored the account, a numeric device id, and this
        // account's feature flags and capabilities: calls on, rooms off, the tweak capability on
        // and emergency dialing off.
        assertFalse(AccountHelper.getInstance().isNotLoggedIn());
        assertTrue(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId().matches("[0-9]+"));
        assertTrue(SettingManager.getInstance().getFeatureFlags().isCallFeatureEnabled());
        assertFalse(SettingManager.getInstance().getFeatureFlags().isRoomFeatureEnabled());
        assertTrue(UserCapabilities.isRolodexTweakEnabled());
        assertFalse(UserCapabilities.isEmergencyDialingDLREnabled());
        // The organization user gets its own wait, because it may be stored after the page
        // changes.
        waitUntil(() -> SettingManager.getInstance().getUserOrganizationsConfig().getOrganizationUser() != null);
        assertTrue(FuzeManager.getInstance().getFuzeMeetingsManager().isApplayerBeenInitialized());
        assertTrue(wizard.findViewById(R.id.phone_number_input).isShown());
    }

    @Test
    public void roomAccountOnPhoneIsLoggedOut() throws Exception {
        WelcomeWizardActivity wizard = loginInWizard("rita@rooms.example", "rita-pass-6");
        // A rooms account gets a message dialog. Confirming it removes the account and returns the
        // pager to LOGIN_PAGE in the same activity.
        AlertDialog dialog = waitForDialog();
        assertEquals(wizard.getString(R.string.rooms_phone_not_supported),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> AccountHelper.getInstance().getAccount() == null);
        assertEquals(WelcomeWizardActivity.LOGIN_PAGE, wizard.getViewPager().getCurrentItem());
    }

    @Test
    public void unprovisionedAccountShowsMissingProfileAndLogsOut() throws Exception {
        WelcomeWizardActivity wizard = loginInWizard("nora@noprov.example", "nora-pass-4");
        AlertDialog dialog = waitForDialog();
        assertEquals(wizard.getString(R.string.fuze_ftue_authorization_error_title), titleOf(dialog));
        // Nora is not on Rolodex, so her Contactive presenter was fetched and stored.
        assertNotNull(SettingManager.getInstance().getContactiveAccountConfig().getContactiveUserPresenter());
        // Confirming logs out and starts SplashScreenActivity with SHOW_LOGIN_SCREEN true; both
        // are awaited in one condition, since either may come first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> AccountHelper.getInstance().getAccount() == null
                && shadowOf(wizard.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(wizard.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("SHOW_LOGIN_SCREEN", false));
    }

    @Test
    public void invalidMobileNumberShowsItsDialogAndStaysOnPhonePage() throws Exception {
        WelcomeWizardActivity wizard = loginInWizard("alice@acme.example", "alice-pass-1");
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE
                && wizard.findViewById(R.id.phone_number_input) != null);
        // Clears the dialogs recorded so far, so waitForDialog cannot return one shown before the
        // number was submitted.
        ShadowDialog.reset();
        // Calls the submit path directly with a string that is not a phone number.
        wizard.authWithPhoneNumber("12-ab");
        AlertDialog dialog = waitForDialog();
        assertEquals(wizard.getString(R.string.kinvalidmobilenumber), titleOf(dialog));
        // The pager stays on FTUE_PAGE with the next button still showing, so the user can enter
        // the number again.
        assertEquals(WelcomeWizardActivity.FTUE_PAGE, wizard.getViewPager().getCurrentItem());
        assertTrue(wizard.findViewById(R.id.next_button).isShown());
    }
}
