package com.valrivio.fuzeapp.communication.connection;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.sipstack.CallEventsHandler;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.util.CallUtil;

/**
 * Keeps the app's communication channels in step with the network: on connect and on disconnect
 * the central service re-checks the call connection state and reports it when it changed; a
 * connect also registers the SIP account of a user with calls.
 */
public final class FuzeConnectionManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeConnectionManager.class);

    private boolean mConnected;

    private static class InstanceHolder {
        private final static FuzeConnectionManager instance = new FuzeConnectionManager();
    }

    public static FuzeConnectionManager getInstance() {
        return InstanceHolder.instance;
    }

    private FuzeConnectionManager() {
    }

    /**
     * Called once at start-up, after the applayer is loaded: the call layer starts listening, and a
     * login that survived the restart is connected right away.
     */
    public void init() {
        CallEventsHandler.install();
        if (!AccountHelper.getInstance().isNotLoggedIn()) {
            connect();
        }
    }

    /**
     * Nothing is connected without a login.
     */
    public synchronized void connect() {
        if (AccountHelper.getInstance().isNotLoggedIn()) {
            return;
        }
        logger.info(logTag, "Connecting communication channels");
        mConnected = true;
        FuzeCentralServiceProxy.getInstance().refreshNetwork();
        if (CallUtil.isCallFeatureEnabled()) {
            reconnectVoIP();
        }
    }

    public synchronized void disconnect() {
        if (!mConnected) {
            return;
        }
        logger.info(logTag, "Network lost, disconnecting communication channels");
        mConnected = false;
        FuzeCentralServiceProxy.getInstance().refreshNetwork();
    }

    /**
     * Registers the SIP account again (a call is waiting for it); nothing without a login or an
     * account that is not complete.
     */
    public synchronized void reconnectVoIP() {
        if (AccountHelper.getInstance().isNotLoggedIn()) {
            return;
        }
        if (!SipFacade.registerAccount(SettingManager.getInstance().getSipAccountConfig())) {
            logger.warn(logTag, "No complete SIP account to register");
        }
    }
}
