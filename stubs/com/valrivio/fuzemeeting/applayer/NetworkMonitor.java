// Stand-in for the meeting engine's network monitor (native libFuzeJni, not rebuilt): keeps the last
// connectivity it was told and passes on only changes, or the next event after forceSendNextEvent.
package com.valrivio.fuzemeeting.applayer;

import com.valrivio.fuzemeeting.log.FuzeLogger;

public final class NetworkMonitor {

    private static boolean sForceNextEvent = true;
    private static boolean sConnected;
    private static boolean sMobile;

    private NetworkMonitor() {
    }

    public static synchronized void forceSendNextEvent() {
        sForceNextEvent = true;
    }

    public static synchronized void onConnectivityChanged(boolean connected, boolean mobile) {
        if (!sForceNextEvent && connected == sConnected && mobile == sMobile) {
            return;
        }
        sForceNextEvent = false;
        sConnected = connected;
        sMobile = mobile;
        FuzeLogger.info("network changed: connected " + connected + ", mobile " + mobile);
    }
}
