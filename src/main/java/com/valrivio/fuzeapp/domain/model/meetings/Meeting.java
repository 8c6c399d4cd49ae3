package com.valrivio.fuzeapp.domain.model.meetings;

import com.google.gson.annotations.SerializedName;

/** A meeting of the meetings service. */
public class Meeting {

    @SerializedName("id")
    private long mId;

    @SerializedName("subject")
    private String mSubject;

    public final long getId() {
        return mId;
    }

    public final String getSubject() {
        return mSubject;
    }

    public final void setSubject(String subject) {
        mSubject = subject;
    }
}
