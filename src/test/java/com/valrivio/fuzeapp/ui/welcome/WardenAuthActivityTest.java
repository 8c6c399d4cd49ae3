package com.valrivio.fuzeapp.ui.welcome;

import static com.valrivio.fuzeapp.ui.welcome.WelcomeWizardLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.statusreporting.DismissDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;

/** Browser sign-in: wizard -> WardenAuthActivity -> browser page -> warden:// deep link -> token. */
@RunWith(RobolectricTestRunner.class)
public class WardenAuthActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void browserLoginReturnsCheckedToken() throws Exception {
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // A browser on the device.
        ShadowPackageManager packageManager = shadowOf(wizard.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, web);

        ((EditText) wizard.findViewById(R.id.welcome_login_account_name)).setText("olivia@okta.example");
        // Submitting only an account name sends this account to browser sign-in; the wizard starts
        // WardenAuthActivity with request code WELCOME_LOGIN_REQUEST.
        wizard.findViewById(R.id.welcome_login_button).performClick();
        waitFor(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forResult = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(WelcomeWizardActivity.WELCOME_LOGIN_REQUEST, forResult.requestCode);
        assertEquals(WardenAuthActivity.class.getName(), forResult.intent.getComponent().getClassName());

        // Builds the auth activity from the exact intent the wizard sent, so it carries the
        // account name; during setup it starts the browser page.
        ActivityController<WardenAuthActivity> controller =
                Robolectric.buildActivity(WardenAuthActivity.class, forResult.intent).setup();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());

        // The browser opens the page, which redirects to the app's deep link.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, which holds the deep
        // link, can be read directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        Uri deepLink = Uri.parse(connection.getHeaderField("Location"));
        assertTrue(deepLink.toString().startsWith("warden://fuze/android?token="));

        // newIntent delivers the deep link to the running activity as a browser would. The
        // activity then checks the token, so the test waits until it finishes.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, deepLink));
        waitFor(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent result = shadowOf(controller.get()).getResultIntent();
        // The result carries the link's token under KEY_AUTHTOKEN, and the account helper holds
        // the same username and token.
        assertEquals(deepLink.getQueryParameter("token"), result.getStringExtra(AccountManager.KEY_AUTHTOKEN));
        assertEquals("olivia@okta.example", AccountHelper.getInstance().getUsername());
        assertEquals(deepLink.getQueryParameter("token"), AccountHelper.getInstance().getPeekedToken());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        // Started directly with only the account-name extra, skipping the wizard.
        ActivityController<WardenAuthActivity> controller = Robolectric.buildActivity(WardenAuthActivity.class,
                new Intent().putExtra(WardenAuthActivity.USER_ACCOUNT_NAME, "olivia@okta.example")).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("warden://fuze/android?token=tok-forged")));
        // The refusal shows as a DismissDialogFragment, the first fragment added; its MESSAGE
        // argument holds the unauthorized text, and no account is stored.
        waitFor(() -> controller.get().getSupportFragmentManager().getFragments().size() > 0);
        DismissDialogFragment dialog =
                (DismissDialogFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(controller.get().getString(R.string.unauthorized_error),
                dialog.getArguments().getString(DismissDialogFragment.MESSAGE));
        assertTrue(AccountHelper.getInstance().isNotLoggedIn());
    }
}
