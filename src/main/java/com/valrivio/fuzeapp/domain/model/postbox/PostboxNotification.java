package com.valrivio.fuzeapp.domain.model.postbox;

import com.google.gson.annotations.SerializedName;

/** A notification kept by Postbox: the service that sent it ("chat", ...) and its content of type T. */
public class PostboxNotification<T> {

    @SerializedName("sender")
    private String mSender;

    @SerializedName("content")
    private T mContent;

    public final String getSender() {
        return mSender;
    }

    public final T getContent() {
        return mContent;
    }
}
