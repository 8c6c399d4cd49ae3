// Stand-in for the meeting engine's JNI applayer object (native libFuzeJni, not rebuilt): keeps the device
// settings the app hands to it.
package com.valrivio.fuzemeeting.applayer;

import android.content.Context;

import com.valrivio.fuzemeeting.jni.misc.IDeviceInformation;
import com.valrivio.fuzemeeting.log.FuzeLogger;

public class AppLayerJNI {

    private int mDeviceType = IDeviceInformation.DeviceType.DeviceTypePhone.swigValue();
    private float mScale = 1f;

    AppLayerJNI() {
    }

    /** Loads the applayer for the app: the engine keeps the application context for its own views. */
    public synchronized void initialize(Context context) {
        OrientationMonitor.mContext = context.getApplicationContext();
        FuzeLogger.info("applayer initialized, device type " + mDeviceType + ", scale " + mScale);
    }

    public synchronized int getDeviceType() {
        return mDeviceType;
    }

    public synchronized void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public synchronized void setScale(float scale) {
        mScale = scale;
    }
}
