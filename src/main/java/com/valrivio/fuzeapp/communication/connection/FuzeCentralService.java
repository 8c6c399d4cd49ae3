/*
 * Runs a started, unbound Android service that passes incoming action intents to a set of
 * ServiceDelegate objects. Each start command first checks the login and the device id. If either
 * is missing, the delegates are stopped and dropped; otherwise they are created and started if
 * needed. A network refresh action posts a ConnectionStatusEvent when the call connection state
 * has changed, and then the action goes to the first delegate that accepts it. The delegates are
 * stopped again when the service is destroyed.
 */
package com.valrivio.fuzeapp.communication.connection;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.CommunicationStatus;
import com.valrivio.fuzeapp.communication.bus.ConnectionStatusEvent;
import com.valrivio.fuzeapp.communication.command.FuzeServiceWatchdog;
import com.valrivio.fuzeapp.communication.command.MobileSessionCommandCenter;
import com.valrivio.fuzeapp.communication.interfaces.ServiceDelegate;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.NetworkUtils;
import com.microsoft.intune.mam.client.app.MAMService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class FuzeCentralService extends MAMService {

    public static final String ACTION_MOBILE_BACKEND_LOGOUT = "com.valrivio.action.mobilebackend.LOGOUT";
    public static final String ACTION_MOBILE_BACKEND_START_PING = "com.valrivio.action.mobilebackend.START_PING";
    public static final String ACTION_MOBILE_BACKEND_STOP_PING = "com.valrivio.action.mobilebackend.STOP_PING";
    public static final String ACTION_REFRESH_NETWORK = "com.valrivio.action.network.refresh";
    public static final String ACTION_WATCHDOG = "com.valrivio.action.watchdog";
    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeCentralService.class);
    /**
     * Holds the last call connection state seen, and stays null until the first network refresh
     * command.
     */
    private CommunicationStatus connectionState;
    /**
     * Null means the delegates have not been built yet or were stopped; startDelegates rebuilds
     * the set.
     */
    private Set<ServiceDelegate> delegates;

    @Override
    public final void onCreate() {
        super.onCreate();
        LogUtils logUtils = logger;
        String str = logTag;
        logUtils.debug(str, "[C] [Service] " + str + " created");
    }

    @Override
    public final void onDestroy() {
        logger.info(logTag, "[Service] is about to be destroyed");
        // Delegates are stopped before the service tears down, so their alarms and work end while
        // the service still exists.
        stopDelegates();
        super.onDestroy();
    }

    @Override
    public IBinder onMAMBind(Intent intent) {
        // Returning null means no client can bind, so the service is driven only by start intents.
        return null;
    }

    // Always returns START_NOT_STICKY (2)
    @Override
    public final int onMAMStartCommand(Intent intent, int flags, int startId) {
        // Without a login or a device id, no action is dispatched, and any running delegates are
        // stopped.
        if (AccountHelper.getInstance().isNotLoggedIn() || SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId() == null) {
            stopDelegates();
            return 2;
        }
        // This does nothing when delegates already exist, so repeated commands reuse the same
        // instances.
        startDelegates();
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String str = logTag;
            logger.debug(str, "[C] [Service] " + str + " command: " + intent.getAction());
            // After the event is posted, the refresh action still goes through the delegate loop
            // below.
            if (ACTION_REFRESH_NETWORK.equalsIgnoreCase(intent.getAction()) && hasConnectionStateChanged()) {
                BusProvider.getInstance().post(new ConnectionStatusEvent(this.connectionState));
            }
            // HashSet order is not fixed, so if more than one delegate accepts an action, which
            // one handles it can vary; only the first match handles it.
            Iterator<ServiceDelegate> it = this.delegates.iterator();
            while (it.hasNext()) {
                ServiceDelegate next = it.next();
                if (next.canHandleAction(intent.getAction())) {
                    next.handleCommand(intent, flags, startId);
                    return 2;
                }
            }
        }
        return 2;
    }

    private boolean hasConnectionStateChanged() {
        CommunicationStatus callConnectionState = NetworkUtils.getCallConnectionState();
        // The states are compared by reference, so the first refresh with a non-null state counts
        // as a change from null.
        boolean changed = this.connectionState != callConnectionState;
        this.connectionState = callConnectionState;
        return changed;
    }

    private void startDelegates() {
        // The watchdog is always added, and the session command center only when the call feature
        // is enabled.
        if (this.delegates == null) {
            this.delegates = new HashSet<>();
            this.delegates.add(new FuzeServiceWatchdog(this));
            if (CallUtil.isCallFeatureEnabled()) {
                this.delegates.add(new MobileSessionCommandCenter(this));
            }
            for (ServiceDelegate delegate : this.delegates) {
                delegate.start();
            }
        }
    }

    private void stopDelegates() {
        logger.info(logTag, "[C] [Service] Stopping all of the service delegates");
        Set<ServiceDelegate> set = this.delegates;
        if (set != null) {
            for (ServiceDelegate next : set) {
                next.stop();
            }
            // Clearing the set lets the next valid start command build fresh delegate instances.
            this.delegates = null;
        }
    }
}
