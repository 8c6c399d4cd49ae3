// Stand-in for MSAL (sign-in client, not rebuilt): a client signed in with at most one account.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {

    void acquireToken(AcquireTokenParameters parameters);

    ICurrentAccountResult getCurrentAccount() throws MsalException, InterruptedException;

    IAuthenticationResult acquireTokenSilent(AcquireTokenSilentParameters parameters)
            throws MsalException, InterruptedException;

    void signOut(SignOutCallback callback);

    interface SignOutCallback {

        void onSignOut();

        void onError(MsalException exception);
    }
}
