package com.valrivio.fuzeapp.data.bus.event.meetings;

/**
 * The state of the meeting device the user remote-controls, as it reported it: JSON such as
 * {"state": {"meetingId", "meetingName", "participantCount", "startTime", "muted", "audioOn", "videoOn"}}.
 */
public class RemoteControlEvent {

    private final String mRemoteControl;

    public RemoteControlEvent(String remoteControl) {
        mRemoteControl = remoteControl;
    }

    public String getRemoteControl() {
        return mRemoteControl;
    }
}
