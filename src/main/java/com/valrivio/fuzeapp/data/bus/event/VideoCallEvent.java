package com.valrivio.fuzeapp.data.bus.event;

import com.valrivio.fuzeapp.domain.model.chat.message.Meeting;

/**
 * Posted when a video call of a conversation changes, as the event stream tells: it rings
 * (ADDED), someone joined (CONNECTED) or it ended (ENDED).
 */
public class VideoCallEvent {
    public static final int ADDED = 0;
    public static final int CONNECTED = 1;
    public static final int ENDED = 2;

    private final int mAction;
    private final Meeting mVideoCall;

    public VideoCallEvent(int action, Meeting videoCall) {
        mAction = action;
        mVideoCall = videoCall;
    }

    public int getAction() {
        return mAction;
    }

    public Meeting getVideoCall() {
        return mVideoCall;
    }
}
