package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A video meeting started from a chat conversation, as chat events carry it. */
public class Meeting implements Serializable {

    @SerializedName("meetingId")
    private long mMeetingId;

    @SerializedName("instanceId")
    private long mInstanceId;

    /** Entity id of the user who started the meeting. */
    @SerializedName("starterId")
    private String mStarterId;

    @SerializedName("title")
    private String mTitle;

    /** The user's state in the meeting. */
    @SerializedName("entityStatus")
    private EntityStatus mEntityStatus;

    public final long getMeetingId() {
        return mMeetingId;
    }

    public final long getInstanceId() {
        return mInstanceId;
    }

    public final String getStarterId() {
        return mStarterId;
    }

    public final String getTitle() {
        return mTitle;
    }

    public final EntityStatus getEntityStatus() {
        return mEntityStatus;
    }

    /** A participant's state in the meeting. */
    public enum EntityStatus {
        @SerializedName("joined")
        JOINED
    }
}
