// Stand-in for MSAL (sign-in client, not rebuilt): the single-account client. Its interactive sign-in does no
// authentication: the user is signed in with the account this device is signed in with (the first Android
// account, as a broker offers it), and gets an opaque access token.
package com.microsoft.identity.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.microsoft.identity.client.exception.MsalException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class SingleAccountClient implements ISingleAccountPublicClientApplication {

    private final String mAuthority;
    private SignedIn mSignedIn;

    SingleAccountClient(String authority) {
        mAuthority = authority;
    }

    /** With no account on the device the user has nothing to sign in with and leaves the sign-in. */
    @Override
    public synchronized void acquireToken(AcquireTokenParameters parameters) {
        Account[] accounts = AccountManager.get(parameters.getActivity()).getAccounts();
        if (accounts.length == 0) {
            parameters.getCallback().onCancel();
            return;
        }
        mSignedIn = new SignedIn(accounts[0].name, mAuthority);
        parameters.getCallback().onSuccess(mSignedIn);
    }

    @Override
    public synchronized ICurrentAccountResult getCurrentAccount() {
        SignedIn signedIn = mSignedIn;
        return () -> signedIn;
    }

    /** A silent request is answered only for the signed-in account at this client's authority. */
    @Override
    public synchronized IAuthenticationResult acquireTokenSilent(AcquireTokenSilentParameters parameters)
            throws MsalException {
        if (mSignedIn == null || parameters.getAccount() != mSignedIn
                || !mAuthority.equals(parameters.getAuthority())) {
            throw new MsalException("No account is signed in");
        }
        return mSignedIn;
    }

    @Override
    public synchronized void signOut(SignOutCallback callback) {
        mSignedIn = null;
        callback.onSignOut();
    }

    /** The signed-in account: its id is derived from the name, its tenant is its domain. */
    private static final class SignedIn implements IAuthenticationResult, IAccount {
        private final String mUsername;
        private final String mAuthority;
        private final String mAccessToken = UUID.randomUUID().toString();

        SignedIn(String username, String authority) {
            mUsername = username;
            mAuthority = authority;
        }

        @Override
        public IAccount getAccount() {
            return this;
        }

        @Override
        public String getAccessToken() {
            return mAccessToken;
        }

        @Override
        public String getUsername() {
            return mUsername;
        }

        @Override
        public String getId() {
            return UUID.nameUUIDFromBytes(mUsername.getBytes(StandardCharsets.UTF_8)).toString();
        }

        @Override
        public String getTenantId() {
            return mUsername.substring(mUsername.indexOf('@') + 1);
        }

        @Override
        public String getAuthority() {
            return mAuthority;
        }
    }
}
