package com.valrivio.fuzeapp.domain.model.citadel.options;

import com.google.gson.annotations.SerializedName;

/** Base URLs of the meetings APIs, sent with the Citadel options. */
public class BaseUrls {

    @SerializedName("ucApi")
    private String mUcApi;

    @SerializedName("goApi")
    private String mGoApi;

    public final String getUcApi() {
        return mUcApi;
    }

    public final String getGoApi() {
        return mGoApi;
    }
}
