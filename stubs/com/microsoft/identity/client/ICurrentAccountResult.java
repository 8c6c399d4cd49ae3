// Stand-in for MSAL (sign-in client, not rebuilt): the account a single-account client is signed in with.
package com.microsoft.identity.client;

public interface ICurrentAccountResult {

    IAccount getCurrentAccount();
}
