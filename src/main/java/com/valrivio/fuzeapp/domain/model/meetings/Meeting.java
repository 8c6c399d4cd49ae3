package com.valrivio.fuzeapp.domain.model.meetings;

import com.google.gson.annotations.SerializedName;

/** A meeting of the meetings service; a calendar entry also has its times (epoch milliseconds). */
public class Meeting {

    @SerializedName("id")
    private long mId;

    @SerializedName("subject")
    private String mSubject;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("endTime")
    private long mEndTime;

    public final long getId() {
        return mId;
    }

    public final String getSubject() {
        return mSubject;
    }

    public final void setSubject(String subject) {
        mSubject = subject;
    }

    public final long getStartTime() {
        return mStartTime;
    }

    public final long getEndTime() {
        return mEndTime;
    }
}
