/*
 * Keeps one process-wide handler that asks the adapter for the headset profile proxy and caches
 * that proxy when the profile service connects, clearing it when the service disconnects.
 * isBTconnected reads only the cached proxy, so it reports false until the asynchronous connect
 * callback has arrived. stop closes the proxy and drops the singleton, so the next getInstance
 * builds a new handler and requests the profile again.
 */
package com.valrivio.fuzeapp.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.valrivio.fuzeapp.data.util.LogUtils;

/**
 * Watches the Bluetooth headset profile, to tell whether a headset is connected for call audio.
 */
public final class BluetoothHandler {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(BluetoothHandler.class);

    /**
     * Guarded by the class lock, because getInstance is static synchronized and stop locks
     * BluetoothHandler.class.
     */
    private static BluetoothHandler sInstance;

    private final BluetoothAdapter mAdapter;
    private BluetoothHeadset mHeadset;

    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                // Profile callbacks for anything other than HEADSET are ignored.
                mHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                mHeadset = null;
            }
        }
    };

    /**
     * Devices without Bluetooth get a handler that never reports a headset.
     */
    private BluetoothHandler(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            mAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET);
        }
    }

    public static synchronized BluetoothHandler getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context so the handler does not keep a short-lived activity
            // that was passed in.
            sInstance = new BluetoothHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * False also when the Bluetooth permission is missing.
     */
    public boolean isBTconnected() {
        // Read once into a local, because the listener can null the field between the check and
        // the call.
        BluetoothHeadset headset = mHeadset;
        if (headset == null) {
            return false;
        }
        try {
            return !headset.getConnectedDevices().isEmpty();
        } catch (SecurityException e) {
            logger.warn(logTag, "No Bluetooth permission: " + e.getMessage());
            return false;
        }
    }

    /**
     * Closes the headset profile; the next getInstance opens it again.
     */
    public void stop() {
        synchronized (BluetoothHandler.class) {
            if (mAdapter != null && mHeadset != null) {
                mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            }
            // Cleared even when no proxy was closed, so a handler still held after stop reports no
            // headset.
            mHeadset = null;
            sInstance = null;
        }
    }
}
