package com.valrivio.fuzeapp.communication;

import android.app.Application;

import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzemeeting.applayer.AppLayer;

/**
 * Entry point from the app to the meeting applayer engine.
 */
public class AppLayerFacade {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(AppLayerFacade.class);

    /**
     * Hands the application to the engine, which keeps its context for its own views and
     * monitors. Runs once at start-up, after the native library was loaded.
     */
    public void loadApplayer(Application application) {
        AppLayer.getInstance().initialize(application);
        logger.info(logTag, "Applayer loaded");
    }
}
