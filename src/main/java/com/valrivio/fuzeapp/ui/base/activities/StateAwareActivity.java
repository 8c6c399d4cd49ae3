/*
 * Records the last lifecycle callback in activityState so subclasses can ask whether the activity
 * is showing. Each override sets the state after its superclass call, so code running inside those
 * superclass calls still sees the previous state.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import android.os.Bundle;

public class StateAwareActivity extends BaseActivity {

    private ActivityState activityState;

    /**
     * Compared only by equality, so the constant order does not follow lifecycle order.
     */
    public enum ActivityState {CREATED, RESUMED, STARTED, PAUSED, STOPPED, DESTROYED}

    protected ActivityState getActivityState() {
        return activityState;
    }

    /**
     * Only CREATED, RESUMED and STARTED count as visible; PAUSED, STOPPED, DESTROYED and the null
     * state before creation do not.
     */
    protected boolean isActivityVisible() {
        return activityState == ActivityState.CREATED || activityState == ActivityState.RESUMED
                || activityState == ActivityState.STARTED;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        activityState = ActivityState.CREATED;
    }

    @Override
    public void onMAMDestroy() {
        // The state becomes DESTROYED even when the superclass teardown throws; the exception
        // still propagates.
        try {
            super.onMAMDestroy();
        } finally {
            activityState = ActivityState.DESTROYED;
        }
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        activityState = ActivityState.PAUSED;
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        activityState = ActivityState.RESUMED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityState = ActivityState.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ActivityState.STOPPED;
    }
}
