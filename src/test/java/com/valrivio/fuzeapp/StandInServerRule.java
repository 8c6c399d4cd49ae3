package com.valrivio.fuzeapp;

import com.valrivio.standin.StandInServer;

/**
 * Starts the stand-in backend once per test JVM and points the app's URLs (FuzeScope reads the
 * "fuze.server" property) at it, before any Application is created.
 */
public final class StandInServerRule {

    private static StandInServer sServer;

    private StandInServerRule() {
    }

    public static synchronized StandInServer start() throws Exception {
        if (sServer == null) {
            sServer = StandInServer.start(0);
            System.setProperty("fuze.server", sServer.getBaseUrl());
        }
        return sServer;
    }
}
