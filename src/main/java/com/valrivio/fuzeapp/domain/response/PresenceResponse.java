package com.valrivio.fuzeapp.domain.response;

import com.google.gson.annotations.SerializedName;

/** Envelope of the presence service: the payload sits under "data". */
public class PresenceResponse<T> {

    @SerializedName("data")
    private T mData;

    public final T getData() {
        return mData;
    }
}
