// Stand-in for MSAL (sign-in client, not rebuilt): no Microsoft sign-in service is reachable here, so creating a
// client always fails through the listener's onError.
package com.microsoft.identity.client;

import android.content.Context;

import com.microsoft.identity.client.exception.MsalException;

public final class PublicClientApplication {

    private static final String TAG = "PublicClientApplication";

    private PublicClientApplication() {
    }

    public static void createSingleAccountPublicClientApplication(
            Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        String message = "Microsoft sign-in service is not available";
        Logger.getInstance().log(TAG, Logger.LogLevel.ERROR, message);
        listener.onError(new MsalException(message));
    }
}
