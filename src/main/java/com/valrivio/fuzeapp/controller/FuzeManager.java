package com.valrivio.fuzeapp.controller;

import android.app.Application;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.sipstack.CallEventsHandler;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralServiceProxy;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.synchronization.SyncEntitiesDoneEvent;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.util.SuccessFailureCallback;

/**
 * Holds the app's controllers (conversations, Medusa events, meetings, monitor mode, push
 * notifications) and runs the steps that follow a login: signing the meeting applayer in and
 * starting the background services.
 */
public final class FuzeManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeManager.class);
    /** The conversations' listener id on the Medusa event stream. */
    private static final int CONVERSATIONS_LISTENER_ID = 1;
    private static final int PICKUP_GROUPS_LISTENER_ID = 2;
    private static final int VIDEO_CALLS_LISTENER_ID = 3;

    private FuzeConversationsManager mFuzeConversationsManager;
    private FuzeMedusaManager mMedusaManager;
    private MonitorModeManager mMonitorModeManager;
    private PickupGroupsManager mPickupGroupsManager;
    private NotificationsManager mNotificationsManager;
    private FuzeMeetingsManager mFuzeMeetingsManager;
    private final FuzeCallQueuesManager mCallQueuesManager = new FuzeCallQueuesManager();
    private volatile boolean mShouldSignoutApplayer = true;

    private static class InstanceHolder {
        private final static FuzeManager instance = new FuzeManager();
    }

    public static FuzeManager getInstance() {
        return InstanceHolder.instance;
    }

    private FuzeManager() {
    }

    /**
     * Called once from the application's onMAMCreate, after the account and the network layer are
     * set up. A login that survived the restart gets its post-login steps again.
     */
    public void init(Application application) {
        mFuzeConversationsManager = new FuzeConversationsManager();
        mMedusaManager = new FuzeMedusaManager();
        mMedusaManager.addListener(CONVERSATIONS_LISTENER_ID, mFuzeConversationsManager);
        mPickupGroupsManager = new PickupGroupsManager(application);
        mMedusaManager.addListener(PICKUP_GROUPS_LISTENER_ID, mPickupGroupsManager);
        mMedusaManager.addListener(VIDEO_CALLS_LISTENER_ID, CallEventsHandler::onMedusaEvent);
        mMonitorModeManager = new MonitorModeManager();
        mNotificationsManager = new NotificationsManager();
        // Guests check a meeting id before any meeting screen opened. Made anew, as every
        // controller here, once per process start.
        mFuzeMeetingsManager = new FuzeMeetingsManager();
        if (!AccountHelper.getInstance().isNotLoggedIn()) {
            afterLoginInitializations();
        }
    }

    /**
     * Fetches the Citadel options again, off the main thread; a CitadelFetchedEvent follows once
     * they are stored.
     */
    public void forceUpdateCitadelOptions() {
        new Thread(() -> new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions(),
                "citadel-options").start();
    }

    public FuzeConversationsManager getFuzeConversationsManager() {
        return mFuzeConversationsManager;
    }

    public FuzeMedusaManager getMedusaManager() {
        return mMedusaManager;
    }

    public MonitorModeManager getMonitorModeManager() {
        return mMonitorModeManager;
    }

    public PickupGroupsManager getPickupGroupsManager() {
        return mPickupGroupsManager;
    }

    public FuzeCallQueuesManager getCallQueuesManager() {
        return mCallQueuesManager;
    }

    public NotificationsManager getNotificationsManager() {
        return mNotificationsManager;
    }

    /**
     * Set up by init (and again by a meeting screen or the applayer sign-in if it is missing).
     */
    public synchronized FuzeMeetingsManager getFuzeMeetingsManager() {
        return mFuzeMeetingsManager;
    }

    public synchronized void setupForMeetingsIfNeeded() {
        if (mFuzeMeetingsManager == null) {
            mFuzeMeetingsManager = new FuzeMeetingsManager();
        }
    }

    /**
     * Whether the applayer may be signed out when the app goes to the background. A running
     * walkie-talkie keeps it signed in.
     */
    public boolean getShouldSignoutApplayer() {
        return mShouldSignoutApplayer;
    }

    public void setShouldSignoutApplayer(boolean shouldSignoutApplayer) {
        mShouldSignoutApplayer = shouldSignoutApplayer;
    }

    /**
     * Signs the meeting applayer in with the user's token and display name. Without a login there
     * is nobody to sign in.
     */
    public void signInToApplayer() {
        AccountHelper accountHelper = AccountHelper.getInstance();
        if (accountHelper.isNotLoggedIn()) {
            return;
        }
        setupForMeetingsIfNeeded();
        com.valrivio.fuzemeeting.applayer.model.Application applayer =
                new com.valrivio.fuzemeeting.applayer.model.Application();
        applayer.setDisplayName(SettingManager.getInstance().getUserAccountConfig().getDisplayName());
        applayer.signIn(accountHelper.getPeekedToken());
        getFuzeMeetingsManager().initializeApplayer(applayer);
        logger.info(logTag, "Signed in to the applayer");
    }

    /**
     * Signs the applayer out, ending its session until the next sign-in.
     */
    public void signOutFromApplayer() {
        FuzeMeetingsManager meetingsManager = getFuzeMeetingsManager();
        if (meetingsManager != null && meetingsManager.isApplayerBeenInitialized()) {
            meetingsManager.signOutApplayer();
            logger.info(logTag, "Signed out from the applayer");
        }
    }

    /**
     * Starts what a logged-in user needs in the background: the central service with its session
     * ping and watchdog, the event stream, and the user's conversations. SyncEntitiesDoneEvent is posted once the
     * conversations were read (or could not be), which the wizard's done page waits for.
     */
    public void afterLoginInitializations() {
        FuzeCentralServiceProxy.getInstance().start();
        mMedusaManager.connect();
        mFuzeConversationsManager.manualSync(new SuccessFailureCallback() {
            @Override
            public void onSuccess() {
                BusProvider.getInstance().post(new SyncEntitiesDoneEvent());
            }

            @Override
            public void onFailure() {
                BusProvider.getInstance().post(new SyncEntitiesDoneEvent());
            }
        });
    }
}
