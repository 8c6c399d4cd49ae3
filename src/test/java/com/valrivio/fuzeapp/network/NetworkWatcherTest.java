/*
 * Checks how connectivity changes reach the app. The test subscribes on the Otto bus, records for
 * each NetworkChangeEvent whether NetworkInfoFacade sees a connection, and counts
 * PresenceStatusChangedEvents. network() sets the shadow ConnectivityManager's active network and
 * broadcasts CONNECTIVITY_ACTION to the manifest receiver, which posts the bus event and starts a
 * FuzeCentralService refresh. The second test schedules and runs the network job. It then shows
 * that a reconnect refreshes presence only once do-not-disturb is on.
 */
package com.valrivio.fuzeapp.network;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.otto.Subscribe;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.communication.presence.PresenceManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.NetworkChangeEvent;
import com.valrivio.fuzeapp.data.bus.event.PresenceStatusChangedEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.presence.Presence;
import com.valrivio.fuzeapp.network.job.NetworkScheduledService;
import com.valrivio.fuzeapp.network.job.NetworkSchedulerService;
import com.valrivio.fuzeapp.util.PresenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The network watcher: the manifest's connectivity receiver and the connectivity job that refreshes the presence. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWatcherTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * One entry per NetworkChangeEvent, holding the connection state read when the event arrived.
     */
    private final List<Boolean> mNetworkChanges = new ArrayList<>();
    /**
     * Counts presence events. The second test resets it before its last reconnect.
     */
    private int mPresenceAnswers;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Before
    public void signIn() throws Exception {
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        // Registered for each test and unregistered in stopListening, so events reach only the
        // current test instance.
        BusProvider.getInstance().register(this);
    }

    @After
    public void stopListening() {
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // The state is read when the event arrives, so each entry reflects the network set just
        // before the broadcast.
        mNetworkChanges.add(new NetworkInfoFacade().isConnected());
    }

    @Subscribe
    public void onPresence(PresenceStatusChangedEvent event) {
        mPresenceAnswers++;
    }

    /** The device's network changes (Wi-Fi up, or nothing) and the system tells the app. */
    private void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi NetworkInfo whose detailed state and state agree: true gives CONNECTED
        // for both, false gives DISCONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receiver, and anything it posts to the main thread, before returning.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectivityLostThenBackDisconnectsAndReconnects() {
        // Starts from a connected network, then clears the recorded events and started services so
        // only the two changes below count.
        network(true);
        mNetworkChanges.clear();
        shadowOf(mApp).clearStartedServices();

        network(false);
        network(true);

        // Going down then up records [false, true], and each broadcast starts one
        // FuzeCentralService refresh, two in all.
        assertEquals(List.of(false, true), mNetworkChanges);
        for (int i = 0; i < 2; i++) {
            Intent refresh = shadowOf(mApp).getNextStartedService();
            assertEquals(FuzeCentralService.class.getName(), refresh.getComponent().getClassName());
            assertEquals(FuzeCentralService.ACTION_REFRESH_NETWORK, refresh.getAction());
        }
    }

    @Test
    public void reconnectRefreshesThePresenceOnlyInDoNotDisturb() throws Exception {
        // The first refresh sets the baseline of one presence event.
        PresenceManager.getInstance(mApp).refreshPreference();
        waitUntil(() -> mPresenceAnswers == 1);

        // As MainActivity does: the job is scheduled, and the system runs it with its permission.
        NetworkScheduledService.schedule(mApp);
        JobScheduler jobs = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName service = jobs.getAllPendingJobs().get(0).getService();
        assertEquals(NetworkSchedulerService.class.getName(), service.getClassName());
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, mApp.getPackageManager().getServiceInfo(service, 0).permission);
        NetworkSchedulerService job = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        // The job is started directly, as the system would after checking BIND_JOB_SERVICE, and
        // stays active until onStopJob at the end.
        job.onStartJob(null);

        network(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Without do-not-disturb the reconnect brings no presence event, so the count stays at
        // one.
        assertEquals(1, mPresenceAnswers);

        // Do-not-disturb is turned on from another device; the app reads it with the preference.
        Presence dnd = new Presence();
        dnd.setDoNotDisturb(true);
        // The preference is refreshed only after the patch has a response, so the wait below sees
        // the server's do-not-disturb value.
        NetworkManager.getInstance().getPresenceService().patchPreference(dnd, new retrofit2.Callback<>() {
            @Override
            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                PresenceManager.getInstance(mApp).refreshPreference();
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
            }
        });
        waitUntil(PresenceUtil::isDoNotDisturbModeActive);
        ShadowLooper.idleMainLooper();
        // Idling first and then resetting the counter makes sure only events from the next
        // reconnect are counted.
        mPresenceAnswers = 0;

        network(true);
        // With do-not-disturb on, the reconnect yields at least two presence events and the mode
        // stays active.
        waitUntil(() -> mPresenceAnswers >= 2);
        assertTrue(PresenceUtil.isDoNotDisturbModeActive());
        // Stops the job started above.
        job.onStopJob(null);
    }
}
