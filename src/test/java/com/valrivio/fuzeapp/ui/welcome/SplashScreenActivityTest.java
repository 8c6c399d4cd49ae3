/*
 * Follows a start with no account. The splash shows its logo and, after SPLASH_DELAY milliseconds
 * of main-looper time, starts the wizard and finishes. The wizard built from that intent opens on
 * its login page with the account field and login button showing.
 */
package com.valrivio.fuzeapp.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void loggedOutStartShowsLogoThenLoginPage() {
        // Guards that Robolectric built the app's own Application class from the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FuzeApplication);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());

        // Advancing the looper by SPLASH_DELAY runs the delayed start of the wizard, which is then
        // read from the splash's started-activity queue.
        ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WelcomeWizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class, next).setup().get();
        // Idles once more so work the wizard posts during setup has run before the pager's current
        // item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeWizardActivity.LOGIN_PAGE, wizard.getViewPager().getCurrentItem());
        assertTrue(wizard.findViewById(R.id.welcome_login_account_name).isShown());
        assertTrue(wizard.findViewById(R.id.welcome_login_button).isShown());
    }
}
