/*
 * Walks the post-login onboarding wizard page by page for an account that has emergency dialing.
 * It gives the device a phone number and SIM country through the TelephonyManager shadow and logs
 * in through LoginSupport. It then hands the grant to the wizard as the password step does and
 * checks each page in turn: phone number prefilled, microphone, emergency, and the done page that
 * starts the main screen. Each step reads the visible page through currentScreen. It waits for
 * both the expected fragment class and its view, because fragment transactions and network calls
 * finish asynchronously.
 */
package com.valrivio.fuzeapp.ui.welcome;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.widget.PhoneNumberInputView;
import com.valrivio.fuzeapp.ui.welcome.welcomescreens.FTUEMicrophoneFragment;
import com.valrivio.fuzeapp.ui.welcome.welcomescreens.FTUEPhoneNumberFragment;
import com.valrivio.fuzeapp.ui.welcome.welcomescreens.FTUEmergencyFragment;
import com.valrivio.fuzeapp.ui.welcome.welcomescreens.WelcomeScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The onboarding pages after a password login, as a user with E911 (DLR) goes through them. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** The welcome screen shown on the wizard's FTUE page, or null. */
    static Fragment currentScreen(WelcomeWizardActivity wizard) {
        // Only the first added WelcomeScreenFragment is used; the page itself sits in its child
        // fragment manager under welcome_screen_container, so the outer fragment is never
        // returned.
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WelcomeScreenFragment && fragment.isAdded()) {
                return fragment.getChildFragmentManager().findFragmentById(R.id.welcome_screen_container);
            }
        }
        return null;
    }

    @Test
    public void phoneMicrophoneAndEmergencyPagesLeadToDonePageAndMain() throws Exception {
        // The permission plus the shadow's line number and SIM country let the app read a device
        // number, which the phone page is then expected to show prefilled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("+16502530042");
        shadowOf(telephony).setSimCountryIso("us");

        // login returns the grant data without any UI. onPasswordInsert resumes the wizard where a
        // password submission would, which starts its setup work.
        Data data = login("dan@dlr.example", "dan-pass-2");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);

        // Phone page, prefilled with the device's number.
        waitUntil(() -> currentScreen(wizard) instanceof FTUEPhoneNumberFragment && currentScreen(wizard).getView() != null);
        View phone = currentScreen(wizard).getView();
        assertEquals("+16502530042",
                ((PhoneNumberInputView) phone.findViewById(R.id.phone_number_input)).getPhoneNumberEntered());
        phone.findViewById(R.id.next_button).performClick();

        // The number is registered with Citadel, then the microphone page follows.
        waitUntil(() -> currentScreen(wizard) instanceof FTUEMicrophoneFragment && currentScreen(wizard).getView() != null);
        // By the time the microphone page shows, the saved device phone number in the account
        // config must equal the prefilled one, so pressing next has registered it.
        assertTrue(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDevicePhoneNumber().equals("+16502530042"));
        currentScreen(wizard).getView().findViewById(R.id.skip_button).performClick();

        // E911 page: "know more" opens the tip, skip goes on.
        waitUntil(() -> currentScreen(wizard) instanceof FTUEmergencyFragment && currentScreen(wizard).getView() != null);
        View emergency = currentScreen(wizard).getView();
        emergency.findViewById(R.id.know_more).performClick();
        // know_more starts TipActivity with tip type 911 rather than moving the pager; the intent
        // is read from the wizard's started-activity queue.
        Intent tip = shadowOf(wizard).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("911", tip.getStringExtra("TipActivity.tipType"));
        emergency.findViewById(R.id.skip_button).performClick();

        // Done page: the entities were synced already, so it plays the start-up sound and goes on after 2.5 s.
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.LOGIN_DONE_PAGE);
        // Reaching LOGIN_DONE_PAGE must also have saved the phone FTUE flag.
        assertTrue(SettingManager.getInstance().getGlobalSettings().isPhoneNumberFTUEDone());
        // Only checks that the start-up sound asset is bundled and larger than 1000 bytes;
        // playback is not observed.
        assertTrue(wizard.getAssets().openFd("sounds/wav/startup.wav").getLength() > 1000);
        // Nothing is started on arrival. Idling 3 seconds of looper time passes the 2.5 s delay,
        // so the delayed start of MainActivity runs and the wizard finishes.
        assertNull(shadowOf(wizard).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent main = shadowOf(wizard).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
