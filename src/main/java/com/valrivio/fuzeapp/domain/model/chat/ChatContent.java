/*
 * A generic envelope in which Gson fills a payload of type T from "data" and its metadata from
 * "request".
 */
package com.valrivio.fuzeapp.domain.model.chat;

import com.google.gson.annotations.SerializedName;

public class ChatContent<T> {

    @SerializedName("data")
    private T mData;

    @SerializedName("request")
    private Request mRequest;

    public final Request getRequest() {
        return mRequest;
    }

    public final T getData() {
        return mData;
    }
}
