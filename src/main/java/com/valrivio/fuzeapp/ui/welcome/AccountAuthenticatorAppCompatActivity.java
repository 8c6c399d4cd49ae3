/*
 * Base activity that reports an account-authenticator outcome back to AccountManager when it
 * finishes. The create hook reads the response object from the launching intent. A subclass stores
 * a result bundle through setAccountAuthenticatorResult, and finish then sends either that bundle
 * or a cancel error.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;

public class AccountAuthenticatorAppCompatActivity extends BaseActivity {

   private AccountAuthenticatorResponse accountResponse = null;
   private Bundle authResult = null;

   @Override
   public void finish() {
      if (accountResponse != null) {
         // send the result bundle back if set, otherwise send an error.
         if (authResult != null) {
            accountResponse.onResult(authResult);
         }
         else {
            // Reached when finish runs before any result was set, for example when the user backs
            // out.
            accountResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
         }
         // Cleared so the request is answered at most once, even if finish runs again.
         accountResponse = null;
      }
      super.finish();
   }

   @Override
   public void onMAMCreate(final Bundle savedInstanceState) {
      super.onMAMCreate(savedInstanceState);
      // Null when the activity was not started by an authenticator request; then finish reports
      // nothing.
      accountResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
      if (accountResponse != null) {
         // Tells the requester that the request is still in progress while this screen is shown.
         accountResponse.onRequestContinued();
      }
   }

   public final void setAccountAuthenticatorResult(final Bundle result) {
      authResult = result;
   }
}
