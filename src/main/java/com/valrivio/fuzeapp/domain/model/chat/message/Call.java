package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallState;

/**
 * A call log entry: a call that ended, as the SIP engine reports it and Citadel's call history
 * lists it.
 */
public class Call {

    @SerializedName("id")
    private String mId;

    @SerializedName("number")
    private String mNumber;

    @SerializedName("state")
    private CallState mState;

    /** When the call started, in ms. */
    @SerializedName("startTime")
    private long mStartTime;

    /** How long it was connected, in seconds. */
    @SerializedName("duration")
    private int mDuration;

    public Call(String id, String number, CallState state, long startTime, int duration) {
        mId = id;
        mNumber = number;
        mState = state;
        mStartTime = startTime;
        mDuration = duration;
    }

    public final String getId() {
        return mId;
    }

    public final String getNumber() {
        return mNumber;
    }

    public final CallState getState() {
        return mState;
    }

    public final long getStartTime() {
        return mStartTime;
    }

    public final int getDuration() {
        return mDuration;
    }
}
