package com.valrivio.fuzeapp;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.valrivio.fuzeapp.communication.push.FuzeMessagingService;

import org.robolectric.Robolectric;

import java.util.Map;

/**
 * FCM's side for tests and the start command: hands the app's messaging service its push token,
 * then the pushes the stand-in queued for that token.
 */
public final class PushHost {

    public static final String TOKEN = "fcm-token-of-this-device";
    private static FuzeMessagingService sService;

    private PushHost() {
    }

    /** FCM gives the app its token; returns once the app subscribed it to Postbox. */
    public static void register() {
        sService = Robolectric.setupService(FuzeMessagingService.class);
        sService.onNewToken(TOKEN);
        LoginSupport.waitUntil(() -> StandInServerRule.server().isSubscribed(TOKEN));
    }

    /** FCM delivers the pushes due to the token; returns how many. */
    public static int deliver() {
        int count = 0;
        for (Map<String, String> data : StandInServerRule.server().takePushes(TOKEN)) {
            Bundle bundle = new Bundle();
            data.forEach(bundle::putString);
            sService.onMessageReceived(new RemoteMessage(bundle));
            count++;
        }
        return count;
    }
}
