// Stand-in for MSAL (sign-in client, not rebuilt): what a silent token request asks for.
package com.microsoft.identity.client;

import java.util.List;

public class AcquireTokenSilentParameters {

    private final List<String> mScopes;
    private final IAccount mAccount;
    private final String mAuthority;

    private AcquireTokenSilentParameters(Builder builder) {
        mScopes = builder.mScopes;
        mAccount = builder.mAccount;
        mAuthority = builder.mAuthority;
    }

    public IAccount getAccount() {
        return mAccount;
    }

    public String getAuthority() {
        return mAuthority;
    }

    /**
     * Only account, authority and scopes are taken here. MSAL's builder also accepts a callback
     * and a forced refresh.
     */
    public static class Builder {

        private List<String> mScopes;
        private IAccount mAccount;
        private String mAuthority;

        public Builder forAccount(IAccount account) {
            mAccount = account;
            return this;
        }

        public Builder fromAuthority(String authority) {
            mAuthority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            mScopes = scopes;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(this);
        }
    }
}
