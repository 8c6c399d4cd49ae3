// Stand-in for MSAL (sign-in client, not rebuilt): a signed-in account.
package com.microsoft.identity.client;

public interface IAccount {

    String getUsername();

    String getId();

    String getTenantId();

    String getAuthority();
}
