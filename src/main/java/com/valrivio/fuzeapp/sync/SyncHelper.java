/*
 * Runs the app's data sync for one account and schedules sync requests through the platform
 * ContentResolver on the com.valrivio.fuzeapp.data authority. Two static entry points sit outside
 * any instance: authenticateUserWithWarden makes sure a Citadel device is stored, and
 * startManualSync cancels any pending or active sync before it requests an expedited manual one.
 * performSync authenticates first and stops if that fails. It then runs the voicemail and call
 * revision sync, the phone-contact import and the Contactive directory and contact sync in that
 * order. As each stage starts or changes data, it posts SyncProgressEvent and ContactSyncDoneEvent
 * on the shared main-thread bus.
 */
package com.valrivio.fuzeapp.sync;

import android.Manifest;
import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.contacts.rolodex.ContactFetcherHelper;
import com.valrivio.fuzeapp.contacts.rolodex.ContactUploadHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.MainThreadBus;
import com.valrivio.fuzeapp.data.bus.event.ContactSyncDoneEvent;
import com.valrivio.fuzeapp.data.bus.event.synchronization.SyncProgressEvent;
import com.valrivio.fuzeapp.data.bus.event.voicemail.VoicemailAddedEvent;
import com.valrivio.fuzeapp.data.preference.CitadelAccountConfig;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.PermissionUtils;
import com.valrivio.fuzeapp.domain.model.citadel.user.Device;
import com.valrivio.fuzeapp.domain.service.CitadelServiceInterface;
import com.valrivio.fuzeapp.domain.type.synchronization.SyncStage;
import com.valrivio.fuzeapp.util.BackendErrorHandler;
import com.valrivio.fuzeapp.util.CallUtil;

import java.util.List;

public final class SyncHelper {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(SyncHelper.class);

    /**
     * The three fetchers and the bus are created once per helper and reused by every performSync
     * call made on it.
     */
    private final Context context;
    private final RemoteContactiveDataFetcher contactiveDataFetcher;
    private final RemoteCitadelDataFetcher citadelDataFetcher;
    private final LocalNativeDataFetcher nativeDataFetcher;
    private final MainThreadBus bus;

    /**
     * Builds one fetcher per data source from the same context. The bus is the shared instance
     * from BusProvider, so subscribers registered elsewhere receive these events.
     */
    SyncHelper(final Context context) {
        this.context = context;
        this.contactiveDataFetcher = new RemoteContactiveDataFetcher(context);
        this.citadelDataFetcher = new RemoteCitadelDataFetcher(context);
        this.nativeDataFetcher = new LocalNativeDataFetcher(context);
        this.bus = BusProvider.getInstance();
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and the result is false. A network
     * that is still connecting already counts as connected.
     */
    private boolean isNetworkConnected() {
        final ConnectivityManager conn = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    // auth with Warden to get citadel device
    public static boolean authenticateUserWithWarden(Context c) {
        // Delegates with forceAuth false, so the backend is contacted only when the stored device
        // looks stale.
        return authenticateUserWithWarden(c, false);
    }

    // auth with Warden to get citadel device
    public static boolean authenticateUserWithWarden(Context c, boolean forceAuth) {
        try {
            CitadelAccountConfig citadelAccountConfig = SettingManager.getInstance().getCitadelAccountConfig();
            CitadelServiceInterface citadelService = NetworkManager.getInstance().getCitadelService();
            // Re-authenticates when forced, when no Citadel device id is stored, or when the
            // stored device number differs from a non-empty user mobile number. For example,
            // stored number A and user number B trigger a new auth, but an empty user number keeps
            // the stored device. Otherwise the method returns true with no network call.
            if (forceAuth || TextUtils.isEmpty(citadelAccountConfig.getCitadelDeviceId()) ||
                    (!citadelAccountConfig.getCitadelDevicePhoneNumber().equals(SettingManager.getInstance().getUserAccountConfig().getMobilePhoneNumber()) &&
                            !TextUtils.isEmpty(SettingManager.getInstance().getUserAccountConfig().getMobilePhoneNumber()))) {

                // The returned device's id and number replace the stored ones, so a later unforced
                // call finds them matching and skips auth. A null device falls through to false.
                Device device = citadelService.auth(citadelAccountConfig.getDevice()).getData();
                if (device != null) {
                    citadelAccountConfig.setCitadelDeviceId(device.getDeviceId());
                    citadelAccountConfig.setCitadelDevicePhoneNumber(device.getPhoneNumber());
                    return true;
                }
            } else {
                return true;
            }
        } catch (Throwable t) {
            // Any throwable from the checks or the auth call is logged and passed to
            // BackendErrorHandler, and the method returns false rather than throwing.
            logger.error(logTag, "Error Citadel auth", t);
            BackendErrorHandler.handleThrowable(c, t);
        }

        return false;
    }

    /**
     * The forceAppOnly value travels in the sync extras under EXTRA_SYNC_USER_NATIVE_ONLY, and
     * performSync reads it back. A null account only logs a warning.
     */
    static void startManualSync(final Account account, boolean forceAppOnly) {
        if (account != null) {
            logger.info(logTag, "[SYNC] Requesting manual sync for account " + account.name + " forceNativeData=" + forceAppOnly);
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            settingsBundle.putBoolean(TriggerSyncReceiver.EXTRA_SYNC_USER_NATIVE_ONLY, forceAppOnly);
            // Enables auto-sync and syncability for this account on the authority before any
            // request is made.
            ContentResolver.setSyncAutomatically(account, "com.valrivio.fuzeapp.data", true);
            ContentResolver.setIsSyncable(account, "com.valrivio.fuzeapp.data", 1);
            boolean syncPending = ContentResolver.isSyncPending(account, "com.valrivio.fuzeapp.data");
            if (syncPending) {
                logger.warn(logTag, "[SYNC] Warning: sync is PENDING. Will cancel.");
            }
            boolean syncActive = ContentResolver.isSyncActive(account, "com.valrivio.fuzeapp.data");
            if (syncActive) {
                logger.warn(logTag, "[SYNC] Warning: sync is ACTIVE. Will cancel.");
            }
            // A pending or running sync is cancelled first, so only the new request with these
            // extras goes ahead.
            if (syncPending || syncActive) {
                logger.info(logTag, "[SYNC] Cancelling previously pending/active sync.");
                ContentResolver.cancelSync(account, "com.valrivio.fuzeapp.data");
            }
            logger.info(logTag, "[SYNC] Requesting sync now.");
            ContentResolver.requestSync(account, "com.valrivio.fuzeapp.data", settingsBundle);
        } else {
            logger.warn(logTag, "[SYNC] Can't request manual sync -- no chosen account.");
        }
    }

    /**
     * Public entry point that never sets the native-only flag.
     */
    public static void requestManualSync(final Account account) {
        startManualSync(account, false);
    }

    /**
     * Runs one full sync pass. The extras come from the sync request, and the flag is absent (so
     * false) when the request came from TriggerSyncReceiver's plain path.
     */
    void performSync(SyncResult syncResult, Account account, Bundle extras) {
        String message;

        boolean forceNativeCapture = extras.getBoolean(TriggerSyncReceiver.EXTRA_SYNC_USER_NATIVE_ONLY, false);
        logger.info(logTag, "[SYNC] Requesting sync for account " + account.name + " forceNativeData=" + forceNativeCapture);

        // start times the whole pass and also the native-import log line; citadel_start times only
        // the voicemail stage.
        final long start = System.currentTimeMillis();
        // auth  with Warden
        final long citadel_start = System.currentTimeMillis();
        // Every stage below needs a valid Citadel device, so a failed authentication skips them
        // all and only logs a message.
        if (authenticateUserWithWarden(context)) {
            // operations first holds the voicemail count; the native import, when it runs without
            // the rolodex capability, overwrites it.
            long operations = 0;
            long contactiveOperations = 0;
            citadelDataFetcher.refreshOptions();

            // fetching monitor mode settings
            FuzeManager.getInstance().getMonitorModeManager().fetch();

            // sync voicemails
            if (CallUtil.isCallFeatureEnabled()) {
                // Each stage announces itself with a SyncProgressEvent whose progress value is 0.
                bus.post(new SyncProgressEvent(SyncStage.SYNCING_VOICEMAILS_REVISIONS, 0));
                citadelDataFetcher.syncVoicemailRevisions();
                citadelDataFetcher.syncCallRevisions();
                // The Pair holds an Integer operation count first and a List of new voicemails
                // second, and both casts below rely on that order.
                final Pair voicemailResult =
                        new RemoteCitadelDataFetcher(FuzeApplication.getContext()).syncVoicemailsToHead();
                if (((List) voicemailResult.second).size() > 0) {
                    // VoicemailAddedEvent is posted through a Handler on the main looper, not
                    // directly from the sync thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getInstance().post(new VoicemailAddedEvent((List) voicemailResult.second));
                        }
                    });
                }
                operations = (Integer) voicemailResult.first;
            }
            logger.info(logTag, "[SYNC] Citadel sync-> Operations: " + operations + " Time:" + (System.currentTimeMillis() - citadel_start) + " ms");

            // sync local contacts
            if (PermissionUtils.isPermissionGranted(FuzeApplication.getContext(), Manifest.permission.READ_CONTACTS) &&
                    SettingManager.getInstance().getGlobalSettings().isImportPhoneContacts()) {

                bus.post(new SyncProgressEvent(SyncStage.IMPORTING_CONTACTS, 0));

                // sync local phone contacts with citadel rolodex
                if (UserCapabilities.isRolodexTweakEnabled()) {
                    ContactUploadHelper.INSTANCE.syncLocalContacts();
                }
                // sync local phone contacts with Contactive cloud contacts
                else {
                    operations = nativeDataFetcher.syncLocalData();
                }

                logger.info(logTag, "[SYNC] Native sync-> Operations: " + operations + " Time:" + (System.currentTimeMillis() - start) + " ms");
                // For example, a count of 3 posts one ContactSyncDoneEvent, while 0 posts none.
                if (operations>0) {
                    bus.post(new ContactSyncDoneEvent());
                }
            } else {
                logger.info(logTag, "[SYNC] Native sync->  Permission READ_CONTACTS denied");
            }
            final long contactive_start = System.currentTimeMillis();

            // The Contactive stages run only when the rolodex capability is off.
            if (!UserCapabilities.isRolodexTweakEnabled()) {

                // sync company contacts
                if (!SettingManager.getInstance().getGlobalSettings().isFirstSyncCompleted() &&
                        contactiveDataFetcher.updateContactiveUserPresenter()) {

                    logger.info(logTag, "[SYNC] Contactive company directory sync-> Start");
                    bus.post(new SyncProgressEvent(SyncStage.SYNCING_CONTACTS_REVISIONS, 0));
                    contactiveOperations = contactiveDataFetcher.syncContactRevisions();
                    if (contactiveOperations>0) {
                        bus.post(new ContactSyncDoneEvent());
                    }
                    // The first sync is marked complete, and SYNC_COMPLETED posted, only while the
                    // network is up and the framework still reports this account's sync as active.
                    // Otherwise this directory block runs again on the next pass.
                    if (isNetworkConnected() && ContentResolver.isSyncActive(account, "com.valrivio.fuzeapp.data")) {
                        logger.info(logTag, "[SYNC] Contactive company directory synced");
                        SettingManager.getInstance().getGlobalSettings().setFirstSyncCompleted(true);
                        bus.post(new SyncProgressEvent(SyncStage.SYNC_COMPLETED, 0));
                    }
                }

                // Updates the presenter again. Only on success does it upload contacts, refresh
                // the profile and sync contact revisions.
                if (contactiveDataFetcher.updateContactiveUserPresenter()) {
                    // upload Contactive presenter details
                    long i = contactiveDataFetcher.uploadContacts();
                    if (i>0) {
                        bus.post(new ContactSyncDoneEvent());
                    }
                    logger.info(logTag, "[SYNC] Contactive sync-> Upload- Operations:" + i);

                    // sync Contactive presenter user profile
                    if (UserCapabilities.isRolodexTweakEnabled()) {
                        ContactFetcherHelper.fetchUserProfile();
                    } else {
                        contactiveDataFetcher.refreshUserProfile();
                    }

                    // sync Contactive contacts
                    bus.post(new SyncProgressEvent(SyncStage.SYNCING_CONTACTS_REVISIONS, 0));
                    // The total adds the upload count to the revision count, so 2 uploads and 5
                    // revisions give 7. This replaces any count from the directory block above.
                    contactiveOperations = i + contactiveDataFetcher.syncContactRevisions();
                    if (contactiveOperations>0) {
                        bus.post(new ContactSyncDoneEvent());
                    }
                }
            }

            logger.info(logTag, "[SYNC] Contactive sync-> Operations: " + contactiveOperations + " Time:" + (System.currentTimeMillis() - contactive_start) + " ms");
            // Total elapsed time since start, covering all stages that ran.
            message = "[SYNC] End of sync, time taken: " + (System.currentTimeMillis() - start) + " ms";

        } else {
            message = "[SYNC] Citadel sync-> Permission CALL_PHONE denied";
        }
        logger.info(logTag, message);
    }
}
