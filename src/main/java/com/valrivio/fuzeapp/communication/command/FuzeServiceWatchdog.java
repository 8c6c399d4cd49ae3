package com.valrivio.fuzeapp.communication.command;

import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;

/**
 * Wakes the central service at a fixed interval and reconnects the communication channels when a
 * network is there, so a connection lost without a connectivity broadcast comes back.
 */
public class FuzeServiceWatchdog extends ServiceAlarmScheduler {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeServiceWatchdog.class);

    /** 15 minutes between two checks. */
    private static final long WATCHDOG_INTERVAL = 15 * 60 * 1000L;

    public FuzeServiceWatchdog(Context context) {
        super(context);
    }

    @Override
    public void start() {
        scheduleAlarm(WATCHDOG_INTERVAL, FuzeCentralService.ACTION_WATCHDOG);
    }

    @Override
    public void stop() {
        cancelAlarm(FuzeCentralService.ACTION_WATCHDOG);
    }

    @Override
    public boolean canHandleAction(String action) {
        return FuzeCentralService.ACTION_WATCHDOG.equals(action);
    }

    /**
     * The next check is scheduled first, so a failing reconnect does not stop the watchdog.
     */
    @Override
    public void handleCommand(Intent intent, int flags, int startId) {
        scheduleAlarm(WATCHDOG_INTERVAL, FuzeCentralService.ACTION_WATCHDOG);
        if (NetworkInfoFacade.getInstance().isNetworkConnected()) {
            logger.debug(logTag, "[Watchdog] network up, checking connections");
            FuzeConnectionManager.getInstance().connect();
        }
    }
}
