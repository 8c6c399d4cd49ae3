// Stand-in for MSAL (sign-in client, not rebuilt): what a silent token request asks for.
package com.microsoft.identity.client;

import java.util.List;

public class AcquireTokenSilentParameters {

    private final List<String> mScopes;

    private AcquireTokenSilentParameters(Builder builder) {
        mScopes = builder.mScopes;
    }

    public static class Builder {

        private List<String> mScopes;

        public Builder withScopes(List<String> scopes) {
            mScopes = scopes;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(this);
        }
    }
}
