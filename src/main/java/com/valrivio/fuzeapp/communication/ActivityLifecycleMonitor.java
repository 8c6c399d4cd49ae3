package com.valrivio.fuzeapp.communication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of the app: which one is in front, whether any is started (the app is in
 * the foreground), and whether a meeting screen is running. When the last activity stops and no
 * call or meeting is going on, the applayer is signed out unless something asked to keep it.
 */
public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ActivityLifecycleMonitor.class);

    private static ActivityLifecycleMonitor sInstance;

    private final Application mApplication;
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private int mStartedActivities;
    private boolean mOnMeeting;

    private ActivityLifecycleMonitor(Application application) {
        mApplication = application;
    }

    /**
     * Registers the monitor with the application. Called once from the application's onMAMCreate,
     * before any activity exists.
     */
    public static synchronized void init(Application application) {
        // One monitor per Application object (a host may create several in one process).
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new ActivityLifecycleMonitor(application);
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static synchronized ActivityLifecycleMonitor getInstance() {
        return sInstance;
    }

    /**
     * The activity last resumed, or null when none is alive.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public boolean isInForeground() {
        return mStartedActivities > 0;
    }

    /**
     * Set by the meeting screen while a meeting runs in it.
     */
    public void setOnMeetingState(boolean onMeeting) {
        mOnMeeting = onMeeting;
    }

    /**
     * True while a meeting screen runs or the system audio is in a call or communication mode.
     */
    public boolean isOnCallOrMeeting() {
        if (mOnMeeting) {
            return true;
        }
        AudioManager audioManager = (AudioManager) mApplication.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities = Math.max(0, mStartedActivities - 1);
        if (mStartedActivities == 0) {
            logger.debug(logTag, "App went to background");
            if (!isOnCallOrMeeting() && FuzeManager.getInstance().getShouldSignoutApplayer()) {
                FuzeManager.getInstance().signOutFromApplayer();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity = new WeakReference<>(null);
        }
    }
}
