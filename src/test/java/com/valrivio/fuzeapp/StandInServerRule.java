package com.valrivio.fuzeapp;

import com.valrivio.standin.StandInServer;

/**
 * Starts the stand-in backend once per test JVM and points the app's URLs (FuzeScope reads the
 * "fuze.server" property once) at it; each later call (one per test class) resets it to its seed, so
 * no test class depends on what another one did.
 */
public final class StandInServerRule {

    private static StandInServer sServer;

    private StandInServerRule() {
    }

    /** The running server as it is, for the host's side of an event within a test. */
    public static synchronized StandInServer server() {
        return sServer;
    }

    public static synchronized StandInServer start() throws Exception {
        // A crash on a background thread is printed; without a default handler the crash
        // reporter's own handler would end the whole test JVM.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        if (sServer == null) {
            // FuzeScope's default port: a test class that reads FuzeScope before any other has
            // started the server still finds it.
            sServer = StandInServer.start(8765);
            System.setProperty("fuze.server", sServer.getBaseUrl());
        } else {
            sServer.reset();
        }
        return sServer;
    }
}
