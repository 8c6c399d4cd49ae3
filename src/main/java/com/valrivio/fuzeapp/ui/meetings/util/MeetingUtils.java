package com.valrivio.fuzeapp.ui.meetings.util;

import android.text.TextUtils;

import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;

public final class MeetingUtils {

    private MeetingUtils() {
    }

    /**
     * The meeting the user is in, or null when none is, or meetings are not set up.
     */
    public static Meeting getActiveMeeting() {
        if (FuzeManager.getInstance().getFuzeMeetingsManager() == null) {
            return null;
        }
        return FuzeManager.getInstance().getFuzeMeetingsManager().getActiveMeeting();
    }

    public static boolean isMeetingActive() {
        return getActiveMeeting() != null;
    }

    /**
     * A basic meeting id is digits only, e.g. "123456789"; meeting names and links are not.
     */
    public static boolean isBasicMeetingId(String meetingId) {
        return !TextUtils.isEmpty(meetingId) && TextUtils.isDigitsOnly(meetingId);
    }
}
