package com.valrivio.fuzeapp.controller;

import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.valrivio.fuzemeeting.applayer.model.Application;
import com.valrivio.fuzemeeting.applayer.model.MeetingsManager;
import com.google.gson.JsonObject;

/**
 * The user's side of meetings: whether the meeting applayer was set up for this user, and bringing
 * it back when a meeting screen comes to the foreground after the app signed it out.
 */
public class FuzeMeetingsManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeMeetingsManager.class);

    private Application mApplayer;

    /**
     * True once the applayer was signed in for this user, until it is signed out.
     */
    public synchronized boolean isApplayerBeenInitialized() {
        return mApplayer != null && mApplayer.isSignedIn();
    }

    synchronized void initializeApplayer(Application applayer) {
        mApplayer = applayer;
    }

    /**
     * The meeting the user is in, as a meetings-service record carrying its id, or null when none.
     */
    public Meeting getActiveMeeting() {
        com.valrivio.fuzemeeting.applayer.model.Meeting active = new MeetingsManager().getActiveMeeting();
        if (active == null) {
            return null;
        }
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", active.getId());
        return FuzeGsonUtil.getInstance().fromJson(meeting, Meeting.class);
    }

    /**
     * A meeting screen is in front: the applayer is signed in again if the app signed it out while
     * in the background.
     */
    public void setForegroundMode() {
        if (!isApplayerBeenInitialized()) {
            logger.info(logTag, "Meeting screen in foreground, signing the applayer in again");
            FuzeManager.getInstance().signInToApplayer();
        }
    }

    synchronized void signOutApplayer() {
        if (mApplayer != null) {
            mApplayer.signOut();
            mApplayer = null;
        }
    }
}
