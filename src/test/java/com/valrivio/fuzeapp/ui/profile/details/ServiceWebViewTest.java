/*
 * Launches ServiceWebView with URL and TITLE extras and inspects its WebView through Robolectric
 * shadows. The first test logs in and checks the loaded URL, the bearer Authorization header built
 * from the account's grant token, the action bar title and that JavaScript is enabled. The second
 * calls the WebViewClient's error callback directly. It then checks that confirming the dialog
 * that follows finishes the activity with RESULT_CANCELED.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.domain.model.warden.Data;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The authenticated service page: the account's token goes with the first request; errors end it cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ServiceWebViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Runs the activity through setup, so the WebView has already been asked to load the URL by
     * the time this returns, as the first test relies on.
     */
    private static ServiceWebView open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceWebView.class)
                .putExtra(ServiceWebView.URL, url)
                .putExtra(ServiceWebView.TITLE, title);
        return Robolectric.buildActivity(ServiceWebView.class, intent).setup().get();
    }

    @Test
    public void loadsTheServiceUrlWithTheAccountTokenAndItsTitle() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        AccountHelper.getInstance().setAuthToken("alice@acme.example", data);

        ServiceWebView page = open("https://service.example/connect", "Calendar");

        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://service.example/connect", shadowOf(webView).getLastLoadedUrl());
        // The header must be "Bearer " followed by the same token that login returned and that was
        // stored just above.
        assertEquals("Bearer " + data.getGrant().getToken(),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("Calendar", page.getSupportActionBar().getTitle().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void timeoutShowsBlockingMessageAndConfirmCancels() {
        // Robolectric makes no network request, so the timeout is raised below by calling the
        // client's callback directly.
        ServiceWebView page = open("https://service.example/slow", "Calendar");
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", "https://service.example/slow");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.confirmation_message);
        // The message must begin with the TITLE extra and a space, so a "Calendar" title gives
        // "Calendar ...".
        assertTrue(message.getText().toString().startsWith("Calendar "));
        // Confirming ends the page: afterwards it must be finishing with RESULT_CANCELED as its
        // result code.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
