// Stand-in for MSAL (sign-in client, not rebuilt): no Microsoft sign-in service is reachable here. Creating a
// client reads the app's configuration (its authority) and hands back a client that signs in without any real
// authentication (see SingleAccountClient).
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.identity.client.exception.MsalException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class PublicClientApplication {

    private static final String TAG = "PublicClientApplication";

    private PublicClientApplication() {
    }

    /** Answers on the main thread, as the library does once the client is ready. */
    public static void createSingleAccountPublicClientApplication(
            Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        String authority;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            JsonObject config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String tenant = config.getAsJsonArray("authorities").get(0).getAsJsonObject()
                    .getAsJsonObject("audience").get("tenant_id").getAsString();
            authority = "https://login.microsoftonline.com/" + tenant;
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().log(TAG, Logger.LogLevel.ERROR, "Invalid configuration: " + e);
            listener.onError(new MsalException("Invalid configuration"));
            return;
        }
        ISingleAccountPublicClientApplication client = new SingleAccountClient(authority);
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(client));
    }
}
