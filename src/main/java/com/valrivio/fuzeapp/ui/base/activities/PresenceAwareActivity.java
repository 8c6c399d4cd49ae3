/*
 * Clears pending notifications whenever the activity becomes started: after the superclass start
 * step, which records the STARTED state, it cancels message, missed-call, missed-video-call,
 * voicemail and missed-info notifications and calls cancelAll for upcoming-meeting notifications.
 * The resume override only delegates to the superclass.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import com.valrivio.fuzeapp.statusreporting.FireMessagesNotification;
import com.valrivio.fuzeapp.statusreporting.FireMissedCallNotification;
import com.valrivio.fuzeapp.statusreporting.FireMissedInfoNotification;
import com.valrivio.fuzeapp.statusreporting.FireVoicemailNotification;
import com.valrivio.fuzeapp.statusreporting.OnMissedVideoCallNotification;
import com.valrivio.fuzeapp.statusreporting.UpcomingMeetingNotification;

public class PresenceAwareActivity extends NewMessageAwareActivity {

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // cancel all notifications when the activity is started
        FireMessagesNotification.cancel();
        FireMissedCallNotification.cancel();
        OnMissedVideoCallNotification.cancel();
        FireVoicemailNotification.cancel();
        FireMissedInfoNotification.cancel();
        UpcomingMeetingNotification.cancelAll();
    }
}
