package com.valrivio.fuzeapp.domain.response;

import com.google.gson.annotations.SerializedName;

/** Envelope of the meetings service (requested with envelope=true): the payload sits under "data". */
public class MeetingsResponse<T> {

    @SerializedName("data")
    private T mData;

    public final T getData() {
        return mData;
    }
}
