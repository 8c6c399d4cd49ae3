package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;

/** A file sent in an "upload" message. */
public class Upload {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    /** Length of an audio file in seconds. */
    @SerializedName("duration")
    private long mDuration;

    public final String getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }

    public final long getDuration() {
        return mDuration;
    }
}
