/*
 * Shows a web page for a connected service inside the app, loading the URL from the launching
 * intent and sending the account token as a Bearer Authorization header. The creation callback
 * binds the views, sets the toolbar title from the intent, and then starts the load. A
 * WebViewClient shows a progress dialog while each page loads and hides it when the page finishes
 * or fails. A timeout or other failure shows a non-cancelable message dialog whose button closes
 * the activity with RESULT_CANCELED. An unsupported scheme closes it at once with the same result.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class ServiceWebView extends BaseActivity {

    /**
     * TITLE and URL are the intent extra keys read by setupToolbar and initWebView, so the
     * launching intent must carry an extras bundle holding both.
     */
    public static final String TITLE = "service_title";
    public static final String URL = "service_url";
    /**
     * Set only in setupToolbar and only when an action bar exists; the timeout message formats it
     * in.
     */
    private String serviceTitle;

    @BindView(R.id.tpn_toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.webview)
    public WebView mWebView;

    private ProgressDialog progressDialog;

    /**
     * Back steps through the WebView's own history first, so the activity only closes once there
     * is no earlier page.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        //If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.socialconnector_webview);
        ButterKnife.bind(this);
        setupToolbar();
        initWebView();
    }

    @Override
    public final void onMAMDestroy() {
        // Dismisses any dialog still held and drops the reference, so a later page callback finds
        // no dialog to dismiss.
        super.onMAMDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Skips dismissing while the activity is finishing, and also when no dialog exists or none is
     * showing.
     */
    private void dismissProgressDialog() {
        if ( progressDialog != null && progressDialog.isShowing() &&  !isFinishing() ) {
            progressDialog.dismiss();
        }
    }

    /**
     * JavaScript is turned on, and the header map is passed only with this first loadUrl call;
     * pages reached later by navigation inside the WebView load without it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String url = extras.getString(URL);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        Map<String, String> header = new HashMap<>();
        AccountHelper accountHelper = AccountHelper.getInstance();
        String token = accountHelper.getTokenAndSaveItInForeground();
        // For a token value "abc" this builds "Bearer abc".
        String authHeaderValue = String.format("Bearer %1$s", token);
        header.put("Authorization", authHeaderValue);

       mWebView.setWebViewClient(new WebViewClient() {
           @Override
           public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
               dismissProgressDialog();
           }

           @Override
           public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
               // Page loads can still start while the activity is closing, so no new dialog is
               // opened then.
               if (!isFinishing()) {
                   startProgressDialog();
               }
           }

           @Override
           public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               super.onReceivedError(view, errorCode, description, failingUrl);
               dismissProgressDialog();
               switch (errorCode) {
                   case ERROR_TIMEOUT:
                       showMessageDialog(StringUtils.getFormattedStringApplayer(R.string.ftue_socialconnect_dialog_alert_timeout_error, serviceTitle));
                       break;
                   case ERROR_UNSUPPORTED_SCHEME:
                       setResultAndFinish(RESULT_CANCELED);
                       break;
                   default:
                       showMessageDialog(getString(R.string.ftue_socialconnect_dialog_alert_error_connecting_to_service));
               }
           }
       });
       mWebView.loadUrl(url, header);
       // Opens the dialog before the first onPageStarted arrives; the showing check in
       // startProgressDialog keeps that callback from stacking a second one.
       startProgressDialog();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            serviceTitle = extras.getString(TITLE);
            supportActionBar.setTitle(serviceTitle);
        }
    }

    /**
     * Builds a fresh dialog only when none is held or the held one is hidden, replacing the old
     * reference, so at most one progress dialog is showing at a time.
     */
    private void startProgressDialog() {
        if(progressDialog == null || !progressDialog.isShowing()){
            progressDialog = new ProgressDialog(this, R.style.FuzeProgressDialog);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar up closes the activity without setting a result, and the item still goes on to
        // the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the confirmation layout into a dialog that cannot be cancelled by touch or back, so
     * the confirm button is the only way out, and it ends the activity with RESULT_CANCELED.
     */
    private void showMessageDialog(String message) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View confirmationDialog = layoutInflater.inflate(R.layout.dialog_confirmation, UiUtil.getParent(this), false);
        TextView confirmationMsg = (FuzeTextView) confirmationDialog.findViewById(R.id.confirmation_message);
        Button confirm = confirmationDialog.findViewById(R.id.confirm_button);
        confirmationMsg.setText(message);

        confirm.setOnClickListener(view -> ServiceWebView.this.onConfirmClicked(view));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // autoDismiss is off, so the dialog stays up until the activity itself finishes.
        MaterialDialog dialog = builder.customView(confirmationDialog, true).autoDismiss(false).build();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(this, android.R.color.transparent)));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    private void setResultAndFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void onConfirmClicked(View view) {
        setResultAndFinish(RESULT_CANCELED);
    }
}
