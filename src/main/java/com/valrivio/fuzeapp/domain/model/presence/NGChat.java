package com.valrivio.fuzeapp.domain.model.presence;

import com.google.gson.annotations.SerializedName;

/** NGChat information. */
public class NGChat {

    /** Username that is being chatted with. */
    @SerializedName("writingTo")
    private String mWritingTo;

    /**
     * Null until set or filled from a "writingTo" value.
     */
    public final String getWritingTo() {
        return mWritingTo;
    }

    public final void setWritingTo(String writingTo) {
        mWritingTo = writingTo;
    }

}
