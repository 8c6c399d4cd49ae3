// Stand-in for the meeting engine's application object (native libFuzeJni, not rebuilt): sign-in state, display
// name and preferences of the applayer.
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.log.FuzeLogger;

public class Application {

    public Application() {
    }

    /** Signs the applayer in with the user's access token. */
    public void signIn(String userToken) {
        synchronized (ApplayerSession.class) {
            ApplayerSession.sUserToken = userToken;
        }
        FuzeLogger.info("applayer signed in");
    }

    public boolean isSignedIn() {
        synchronized (ApplayerSession.class) {
            return ApplayerSession.sUserToken != null;
        }
    }

    /** Signs the applayer out; a meeting in progress ends with it. */
    public void signOut() {
        Meeting meeting;
        synchronized (ApplayerSession.class) {
            ApplayerSession.sUserToken = null;
            meeting = ApplayerSession.sActiveMeeting;
        }
        if (meeting != null) {
            meeting.end(com.valrivio.fuzemeeting.jni.meetings.IMeeting.EndReason.EndReasonConnectionLost);
        }
        FuzeLogger.info("applayer signed out");
    }

    public void setDisplayName(String displayName) {
        synchronized (ApplayerSession.class) {
            ApplayerSession.sDisplayName = displayName;
        }
    }

    public Preferences getPreferences_() {
        return ApplayerSession.sPreferences;
    }

    /** Formats a numeric meeting id for display in groups of three digits, e.g. "123456789" as "123 456 789". */
    public String fetchFormattedMeeting(String meetingId) {
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < meetingId.length(); i++) {
            // A last group of a single digit stays with the group before it.
            if (i > 0 && i % 3 == 0 && i < meetingId.length() - 1) {
                formatted.append(' ');
            }
            formatted.append(meetingId.charAt(i));
        }
        return formatted.toString();
    }
}
