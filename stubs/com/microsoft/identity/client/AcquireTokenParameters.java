// Stand-in for MSAL (sign-in client, not rebuilt): what an interactive sign-in asks for.
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

public class AcquireTokenParameters {

    private final Activity mActivity;
    private final List<String> mScopes;
    private final AuthenticationCallback mCallback;

    private AcquireTokenParameters(Builder builder) {
        mActivity = builder.mActivity;
        mScopes = builder.mScopes;
        mCallback = builder.mCallback;
    }

    Activity getActivity() {
        return mActivity;
    }

    AuthenticationCallback getCallback() {
        return mCallback;
    }

    /**
     * This builder takes only the activity, scopes and callback. MSAL's builder also offers
     * options such as a login hint and a prompt.
     */
    public static class Builder {

        private Activity mActivity;
        private List<String> mScopes;
        private AuthenticationCallback mCallback;

        public Builder startAuthorizationFromActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            mScopes = scopes;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            mCallback = callback;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
