/*
 * Pinging is a loop carried by the alarm: a START_PING command sends one ping and books an alarm
 * that delivers START_PING again, so after the first command a ping goes out every five minutes
 * until STOP_PING or LOGOUT cancels that alarm. Ping answers and failures are only logged and
 * change nothing here.
 */
package com.valrivio.fuzeapp.communication.command;

import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.citadel.ping.CitadelPingBody;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.logout.LogoutManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the mobile session of this device alive on Citadel with a periodic ping, and carries out
 * the session commands sent to the central service: start or stop pinging, and log out.
 */
public class MobileSessionCommandCenter extends ServiceAlarmScheduler {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(MobileSessionCommandCenter.class);

    /** 5 minutes between two pings. */
    private static final long PING_INTERVAL = 5 * 60 * 1000L;

    public MobileSessionCommandCenter(Context context) {
        super(context);
    }

    /**
     * Pinging begins with the first START_PING command, not here.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // The pending ping alarm carries the START_PING action, so cancelling by that action ends
        // the loop; both STOP_PING and LOGOUT go through here.
        cancelAlarm(FuzeCentralService.ACTION_MOBILE_BACKEND_START_PING);
    }

    @Override
    public boolean canHandleAction(String action) {
        // Claims exactly the three session actions; any other action, including null, returns
        // false.
        return FuzeCentralService.ACTION_MOBILE_BACKEND_START_PING.equals(action)
                || FuzeCentralService.ACTION_MOBILE_BACKEND_STOP_PING.equals(action)
                || FuzeCentralService.ACTION_MOBILE_BACKEND_LOGOUT.equals(action);
    }

    @Override
    public void handleCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (FuzeCentralService.ACTION_MOBILE_BACKEND_START_PING.equals(action)) {
            ping();
        } else if (FuzeCentralService.ACTION_MOBILE_BACKEND_STOP_PING.equals(action)) {
            stop();
        } else if (FuzeCentralService.ACTION_MOBILE_BACKEND_LOGOUT.equals(action)) {
            logger.info(logTag, "[Session] logout requested by the mobile backend");
            // The alarm is cancelled before the logout runs, so no further ping goes out for a
            // session that is being ended.
            stop();
            LogoutManager.getInstance().directLogout(getContext());
        }
    }

    /**
     * Pings with this device's Citadel id and schedules the next ping, whatever the answer.
     */
    private void ping() {
        // Booked before the request is made, so a failing ping cannot break the five-minute loop;
        // for example, a ping at t=0 that fails still has the next one due at t=300000 ms.
        scheduleAlarm(PING_INTERVAL, FuzeCentralService.ACTION_MOBILE_BACKEND_START_PING);
        // The device id is read again on each ping, so a changed Citadel account config is used
        // from the next ping on.
        String deviceId = SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId();
        NetworkManager.getInstance().getCitadelService().doPing(new CitadelPingBody(deviceId),
                new Callback<FuzeResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<FuzeResponse<Boolean>> call, Response<FuzeResponse<Boolean>> response) {
                        logger.debug(logTag, "[Session] ping answered " + response.code());
                    }

                    @Override
                    public void onFailure(Call<FuzeResponse<Boolean>> call, Throwable t) {
                        logger.warn(logTag, "[Session] ping failed: " + t.getMessage());
                    }
                });
    }
}
