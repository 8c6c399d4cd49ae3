// Stand-in for MSAL (sign-in client, not rebuilt): a signed-in account and its access token.
package com.microsoft.identity.client;

public interface IAuthenticationResult {

    IAccount getAccount();

    String getAccessToken();
}
