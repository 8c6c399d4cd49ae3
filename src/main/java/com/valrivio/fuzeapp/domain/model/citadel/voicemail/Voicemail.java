package com.valrivio.fuzeapp.domain.model.citadel.voicemail;

import com.google.gson.annotations.SerializedName;

/** A voicemail left for the user, as Citadel lists it. */
public class Voicemail {

    @SerializedName("id")
    private long mId;

    /** The caller's number. */
    @SerializedName("number")
    private String mNumber;

    /** When it was left, in ms. */
    @SerializedName("timestamp")
    private long mTimestamp;

    /** Its length, in seconds. */
    @SerializedName("duration")
    private int mDuration;

    @SerializedName("listened")
    private boolean mListened;

    @SerializedName("deleted")
    private boolean mDeleted;

    public final long getId() {
        return mId;
    }

    public final String getNumber() {
        return mNumber;
    }

    public final long getTimestamp() {
        return mTimestamp;
    }

    public final int getDuration() {
        return mDuration;
    }

    public final boolean isListened() {
        return mListened;
    }

    public final boolean isDeleted() {
        return mDeleted;
    }
}
