// Stand-in for the meeting engine (native libFuzeJni, not rebuilt): access to the one applayer instance.
package com.valrivio.fuzemeeting.applayer;

public final class AppLayer {

    private static AppLayerJNI sInstance;

    private AppLayer() {
    }

    public static synchronized AppLayerJNI getInstance() {
        if (sInstance == null) {
            sInstance = new AppLayerJNI();
        }
        return sInstance;
    }
}
