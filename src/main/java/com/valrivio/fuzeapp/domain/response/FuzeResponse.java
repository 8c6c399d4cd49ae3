package com.valrivio.fuzeapp.domain.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the Fuze REST services: the payload sits under "data".
 */
public class FuzeResponse<T> {

    @SerializedName("data")
    private T mData;

    public final T getData() {
        return mData;
    }
}
