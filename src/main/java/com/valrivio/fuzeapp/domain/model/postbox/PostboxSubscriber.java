package com.valrivio.fuzeapp.domain.model.postbox;

import com.google.gson.annotations.SerializedName;

/** A push subscriber: this app install and its push token. */
public class PostboxSubscriber {

    @SerializedName("clientId")
    private final String mClientId;

    @SerializedName("pushToken")
    private final String mPushToken;

    public PostboxSubscriber(String clientId, String pushToken) {
        mClientId = clientId;
        mPushToken = pushToken;
    }
}
