/*
 * Serves AccountManager requests for this app's accounts. Adding an account, and asking for a
 * token when none is stored, both return a KEY_INTENT bundle that opens the welcome wizard on its
 * login page and carries the response so the wizard can reply. getAuthToken answers at once with
 * the stored token when one exists. It rejects any token type other than full access with an error
 * message. Editing properties and confirming or updating credentials throw, and hasFeatures always
 * answers false.
 */
package com.valrivio.fuzeapp.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

/**
 * The authenticator of accounts of type AccountHelper.ACCOUNT_TYPE. Tokens come from the welcome
 * wizard's warden login, which stores them through AccountHelper.setAuthToken; this class hands out
 * the stored token, or sends the user back to the wizard when there is none.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    public AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    /** The wizard's login page; it answers response through AccountAuthenticatorAppCompatActivity. */
    private Bundle loginIntentBundle(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(mContext, WelcomeWizardActivity.class);
        intent.putExtra(WelcomeWizardActivity.ARG_SHOW_LOGIN_SCREEN, true);
        // The caller's response object rides in the intent, so the wizard can return its result to
        // the AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        return loginIntentBundle(response);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * The token stored for the account; without one (never set or invalidated) the wizard, which
     * logs in again.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        // equals is called on the constant, so a null token type also lands in the error branch
        // instead of throwing.
        if (!AccountHelper.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            Bundle error = new Bundle();
            error.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return error;
        }
        // peekAuthToken only reads the token cached by AccountManager and does not call back into
        // this authenticator, so this cannot recurse.
        String token = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        // Both null and an empty string count as no token.
        if (TextUtils.isEmpty(token)) {
            return loginIntentBundle(response);
        }
        // Name, type and token are the keys AccountManager expects in a successful token result.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The full-access type is labelled with its own name, and any other type gets null.
        return AccountHelper.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType) ? authTokenType : null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Answers false for every request, even one with an empty feature list.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
