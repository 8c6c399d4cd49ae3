/*
 * Wraps a Play services activity-recognition client as a process-wide singleton that tracks the
 * latest detected activity type. After init creates the instance, setForegroundMode connects the
 * client and onConnected requests updates. Each result reaches ActivitiesIntentService through the
 * stored pending intent, and that service calls setLastActivityRegistered. A change in the stored
 * type posts an ActivityDetectionEvent on the bus, and callers read the value through
 * getLastActivityRegistered or isOnCar. setBackgroundMode removes the updates and disconnects the
 * client.
 */
package com.valrivio.fuzeapp.ui.meetings.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.ActivityDetectionEvent;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.ActivityRecognition;

public class FuzeActivityRecognizer implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static FuzeActivityRecognizer instance;
    private GoogleApiClient googleApiClient;
    private PendingIntent activityPendingIntent;
    /**
     * Holds the latest activity type that passed the service's confidence threshold, starting at
     * 3.
     */
    private int lastActivityRegistered;

    static {
        LogUtils.getInstance();
    }

    public FuzeActivityRecognizer(Context appcontext) {
        lastActivityRegistered = 3;

        googleApiClient = new GoogleApiClient.Builder(appcontext)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Intent intent = new Intent(appcontext, ActivitiesIntentService.class);
        // The same pending intent is passed to both the request and the remove call, so removal
        // targets exactly the updates registered here. FLAG_UPDATE_CURRENT keeps an existing
        // matching pending intent and replaces its extras.
        activityPendingIntent = MAMPendingIntent.getService(appcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void removeActivityUpdates() {
        if ((googleApiClient != null) && (googleApiClient.isConnected())) {
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(googleApiClient, activityPendingIntent);
        }
    }

    /**
     * Returns true without checking when SdkUtils.hasQ() is false. Otherwise it requires the
     * ACTIVITY_RECOGNITION runtime permission to be granted.
     */
    private boolean hasActivityPermission() {
        return !SdkUtils.hasQ() || ContextCompat.checkSelfPermission(FuzeApplication.getContext(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestActivityUpdates() {
        if ((googleApiClient != null) && (googleApiClient.isConnected())) {
            // 10000 is the detection interval in milliseconds, so results are requested roughly
            // every ten seconds.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(googleApiClient, 10000, activityPendingIntent);
        }
    }

    public static FuzeActivityRecognizer getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls keep it, even when passed a different
     * context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new FuzeActivityRecognizer(context);
        }
    }

    public int getLastActivityRegistered() {
        return lastActivityRegistered;
    }

    public boolean isOnCar () {
        // activity type 0 is "in vehicle"
        return (lastActivityRegistered == 0);
    }

    @Override
    public void onConnected(Bundle bundle) {
        this.requestActivityUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        removeActivityUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        removeActivityUpdates();
    }

    public void setBackgroundMode() {
        if ((googleApiClient != null) && (hasActivityPermission())) {
            // Updates are removed before disconnecting because removeActivityUpdates does nothing
            // once the client is no longer connected.
            removeActivityUpdates();
            googleApiClient.disconnect();
        }
    }

    public void setForegroundMode() {
        if ((googleApiClient != null) && (hasActivityPermission())) {
            // Connecting is asynchronous, so updates start only when onConnected fires.
            googleApiClient.connect();
        }
    }

    public void setLastActivityRegistered(final int lastActivityRegistered) {
        // Repeated reports of the same type are absorbed, so bus subscribers see one event per
        // change. For example, starting at 3, the reports 0 and then 0 again post a single event.
        if (this.lastActivityRegistered != lastActivityRegistered) {
            this.lastActivityRegistered = lastActivityRegistered;
            BusProvider.getInstance().post(new ActivityDetectionEvent());
        }
    }
}
