package com.valrivio.fuzeapp.communication.connection;

import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.util.LogUtils;

/**
 * Starts, commands and stops FuzeCentralService on behalf of the rest of the app.
 */
public final class FuzeCentralServiceProxy {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeCentralServiceProxy.class);

    private static class InstanceHolder {
        private final static FuzeCentralServiceProxy instance = new FuzeCentralServiceProxy();
    }

    public static FuzeCentralServiceProxy getInstance() {
        return InstanceHolder.instance;
    }

    private FuzeCentralServiceProxy() {
    }

    /**
     * Starts the service with the mobile backend ping, which also builds its delegates.
     */
    public void start() {
        send(FuzeCentralService.ACTION_MOBILE_BACKEND_START_PING);
    }

    /**
     * Asks the service to compare the call connection state with the last one it reported.
     */
    public void refreshNetwork() {
        send(FuzeCentralService.ACTION_REFRESH_NETWORK);
    }

    /**
     * Any failure is logged and never rethrown.
     */
    public void stop() {
        Context context = FuzeApplication.getContext();
        try {
            context.stopService(new Intent(context, FuzeCentralService.class));
        } catch (Exception e) {
            logger.error(logTag, "Could not stop the central service", e);
        }
    }

    /**
     * The system refuses to start a service while the app is in the background (API 26+); the
     * command is then dropped and the next alarm or foreground start delivers it again.
     */
    private void send(String action) {
        Context context = FuzeApplication.getContext();
        Intent intent = new Intent(context, FuzeCentralService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            logger.warn(logTag, "Central service not started for " + action + ": " + e.getMessage());
        }
    }
}
