package com.valrivio.fuzeapp.ui.meetings;

import android.app.Activity;

import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;

/**
 * Entry points for starting and leaving meetings from outside the meeting screen.
 */
public final class MeetingsController {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(MeetingsController.class);

    private MeetingsController() {
    }

    public static void startMeeting(Activity activity, MeetingObject meetingObject) {
        MeetingsActivity.startMeeting(activity, meetingObject);
    }

    /**
     * Joins meetingObject at once (VoIP), without asking for an audio mode.
     */
    public static void directMeeting(Activity activity, MeetingObject meetingObject) {
        MeetingsActivity.startMeeting(activity, meetingObject);
    }

    /**
     * Joins meetingObject and closes the calling screen, also when the join ends elsewhere (for
     * example on the camera-permission screen).
     */
    public static void startMeetingAndFinishActivity(Activity activity, MeetingObject meetingObject) {
        MeetingsActivity.startMeeting(activity, meetingObject);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Leaves the active meeting through the meetings service; does nothing when none is active.
     */
    public static void exitActiveMeeting() {
        final Meeting activeMeeting = MeetingUtils.getActiveMeeting();
        if (activeMeeting == null) {
            return;
        }
        final String meetingId = String.valueOf(activeMeeting.getId());
        logger.info(logTag, "Exiting meeting: " + meetingId);
        NetworkManager.getInstance().getMeetingsUCService().exitMeeting(meetingId);
    }
}
