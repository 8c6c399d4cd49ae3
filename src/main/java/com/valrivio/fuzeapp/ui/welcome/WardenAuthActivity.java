/*
 * Authenticates an account through a Warden delegated option in an external browser. Create
 * resolves the account name and the Warden options and, if a delegated option exists, opens a
 * redirect URL whose return link comes back through onMAMNewIntent. The token in that link is
 * checked on a background TokenCheckTask. Success stores the auth token through AccountHelper,
 * returns RESULT_OK with the resulting bundle and finishes, while failure shows an error dialog.
 * The progress dialog, the resumed flag and the task are shared state that lets the screen close
 * itself after it is dismissed or left idle.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.exception.InternalServerErrorException;
import com.valrivio.fuzeapp.domain.exception.UnauthorizedException;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.WardenOptions;
import com.valrivio.fuzeapp.domain.type.warden.Mode;
import com.valrivio.fuzeapp.statusreporting.DismissDialogFragment;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;

public class WardenAuthActivity extends BaseActivity {

   private static final LogUtils logger = LogUtils.getInstance();
   private static final String logTag = LogUtils.makeLogTag("WardenAuthActivity");

   public static final String USER_ACCOUNT_NAME = "user_account_name";

   /**
    * Taken from the USER_ACCOUNT_NAME extra, or from the stored temporary username when that is
    * empty.
    */
   private String accountName;
   private ProgressDialog progressDialog;

   /**
    * Points to the latest token check. finishIfVisible uses it to avoid closing mid-check, and
    * destroy cancels it.
    */
   private TokenCheckTask tokenCheckTask;
   /**
    * True only between resume and pause.
    */
   private boolean resumed;
   private WardenOptions wardenOptions;

   @BindView(R.id.warden_auth_not_supported)
   LinearLayout mLayoutWardenNotSupport;

   @BindView(R.id.welcome_wizard_toolbar)
   Toolbar mToolbar;

   /**
    * Holds either success with the returned data or a user-facing error message.
    */
   private class TokenCheckResult {

      boolean success;
      String errorMessage;
      Data data;
   }

   /**
    * Only links starting with the redirect URI built in startExternalAuth are handled. A missing
    * token query parameter is passed on as null.
    */
   private void handleDeepLink(final Intent intent) {
      if (intent != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())) {
         final String url = intent.getData().toString();
         if (url.startsWith("warden://fuze/android")) {
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter("token");
            onValidateToken(token);
         }
      }
   }

   /**
    * Null when no options were loaded or none uses delegated mode.
    */
   private WardenOptions.WardenOption getDelegatedOption() {
      return wardenOptions != null ? wardenOptions.getWardenOption(Mode.DELEGATED) : null;
   }

   /**
    * Closes only when the screen is in front, not already finishing, has a delegated option and
    * has no token check still running. For example, if the user returns without a link and no
    * check was started, the screen closes.
    */
   private void finishIfVisible() {
      if (resumed && !isFinishing() && getDelegatedOption() != null
            && (tokenCheckTask == null || tokenCheckTask.getStatus() == AsyncTask.Status.FINISHED)) {
         finish();
      }
   }

   private class TokenCheckTask extends AsyncTask<String, Void, TokenCheckResult> {

      @Override
      protected TokenCheckResult doInBackground(final String... params) {
         TokenCheckResult result = new TokenCheckResult();
         final String inputCode = params[0];
         try {
            NetworkManager.getInstance().getWardenService().setToken(params[0]);
            result.data =
                  (Data) NetworkManager.getInstance().getWardenService().checkToken(inputCode).getData();
            result.success = true;
         }
         catch (Throwable e) {
            logger.error(logTag, "WardenCheckToken error ", e);
            // Unauthorized errors map to their string resource, server errors to the backend text
            // or a generic fallback, and everything else to a connection error.
            if (e instanceof UnauthorizedException) {
               result.errorMessage =
                     getString(((UnauthorizedException) e).getCustomErrorMessage());
            }
            else if (e instanceof InternalServerErrorException) {
               result.errorMessage = ((InternalServerErrorException) e).getMessageBackend();
               if (TextUtils.isEmpty(result.errorMessage)) {
                  result.errorMessage = getString(
                        R.string.warden_internal_server_error);
               }
            }
            else {
               result.errorMessage = getString(R.string.connection_error);
            }
            //reset to the original value
            NetworkManager.getInstance().getWardenService().setToken(FuzeScope.WARDEN_KEY_VALUE);
            result.success = false;
         }
         return result;
      }

      @Override
      protected final void onPreExecute() {
         // Runs on the main thread before the background work starts.
         startProgressDialog(WardenAuthActivity.this);
      }

      @Override
      protected final void onPostExecute(TokenCheckResult result) {
         // The dismiss listener is removed first, so this dismissal does not finish the activity
         // and a failure dialog can still be shown.
         dismissProgressDialog();
         if (result.success) {
            finishWithData(result.data);
         }
         else {
            DismissDialogFragment.dismissDialog(result.errorMessage).show(getSupportFragmentManager(), null);
         }
      }
   }

   private void finishWithData(final Data data) {
      // AccountHelper stores the token for this account and returns the bundle that becomes the
      // result extras.
      final Bundle bundle = AccountHelper.getInstance().setAuthToken(accountName, data);
      dismissProgressDialog();

      Intent result = new Intent();
      result.putExtras(bundle);
      WardenAuthActivity.this.setResult(Activity.RESULT_OK, result);
      finish();
   }

   private void showNotSupported() {
      mLayoutWardenNotSupport.setVisibility(View.VISIBLE);
   }

   private void startExternalAuth() {
      logger.info(logTag, "starting authentication externally for user: " + accountName);
      startProgressDialog(this);
      // Safe to dereference only because create calls this after checking for a delegated option.
      final long optionId = getDelegatedOption().getOptionId();
      // For account "user1" and option 7, the path is "/users/user1/auth/options/7/redirect",
      // followed by the access token and the redirect URI back into this app.
      final String url = FuzeScope.WARDEN_URL + String
            .format("/users/%1$s/auth/options/%2$s/redirect?access_token=%3$s&redirectUri=warden://fuze/android",
                  accountName,
                  optionId, FuzeScope.WARDEN_KEY_VALUE);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // If no app can open the URL, the error is only logged and the progress dialog stays up.
      if (intent.resolveActivity(getPackageManager()) != null) {
         startActivity(intent);
      }
      else {
         logger.error(logTag, "No activity can handle the intent to: " + url);
      }
   }

   private void setupToolbar() {
      setSupportActionBar(mToolbar);

      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         // No app title
         mToolbar.setBackgroundColor(ResourceUtils.getColor(this, R.color.transparent));
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
         actionBar.setTitle("");
      }
   }

   protected final void startProgressDialog(final Context context) {
      // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
      if (progressDialog == null || !progressDialog.isShowing()) {
         progressDialog = new ProgressDialog(context, R.style.FuzeProgressDialog);
         progressDialog.setMessage(getString(R.string.please_wait));
         // Dismissing the dialog any other way than through dismissProgressDialog, such as by
         // pressing back, closes the whole screen.
         progressDialog.setOnDismissListener(WardenAuthActivity.this::finishOnDismiss);
         progressDialog.show();
      }
   }

   private void finishOnDismiss(DialogInterface dialogInterface) {
      finish();
   }

   protected final void dismissProgressDialog() {
      if (progressDialog != null) {
         // Detached first, so a dismissal done by the code itself does not trigger
         // finishOnDismiss.
         progressDialog.setOnDismissListener(null);
         progressDialog.dismiss();
      }
   }

   @Override
   public final void onMAMCreate(final Bundle savedInstanceState) {
      super.onMAMCreate(savedInstanceState);
      setContentView(R.layout.welcomewizard_wardenauth);
      ButterKnife.bind(this);

      setupToolbar();

      if (getIntent() != null && getIntent().getExtras() != null) {
         accountName = getIntent().getStringExtra(USER_ACCOUNT_NAME);
      }

      if (TextUtils.isEmpty(accountName)) {
         accountName = SettingManager.getInstance().getUserAccountConfig().getTempUsername();
      }

      // Loaded once and reused if already set.
      if (wardenOptions == null) {
         wardenOptions = SettingManager.getInstance().getWardenAccountConfig().getWardenOptions();
      }

      if (getDelegatedOption() != null) {
         startExternalAuth();
      }
      else {
         //Not getting any supported option
         showNotSupported();
      }
   }

   @Override
   public final void onMAMDestroy() {
      if (tokenCheckTask != null) {
         // Cancelling with interruption stops the pending result from being delivered after
         // destroy.
         tokenCheckTask.cancel(true);
      }
      dismissProgressDialog();
      super.onMAMDestroy();
   }

   @Override
   public void onMAMNewIntent(final Intent intent) {
      super.onMAMNewIntent(intent);
      // The browser's return link arrives here as a new intent; create does not check its own
      // launching intent for a link.
      handleDeepLink(intent);
   }

   @Override
   public void onMAMPause() {
      super.onMAMPause();
      resumed = false;
   }

   @Override
   public void onMAMResume() {
      super.onMAMResume();
      resumed = true;
      // close this screen if it is still in the foreground after a short delay,
      // unless a token check is running or no option is supported
      ExecuteUtils.execInMainThread(this::finishIfVisible, 2000);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         // The up arrow finishes the screen, and the item is still passed to the parent for its
         // return value.
         finish();
      }
      return super.onOptionsItemSelected(item);
   }

   public final void onValidateToken(final String code) {
      // Each call starts a new task and replaces the reference, so only the latest check is
      // tracked and cancelled.
      tokenCheckTask = new TokenCheckTask();
      tokenCheckTask.execute(code);
   }
}
