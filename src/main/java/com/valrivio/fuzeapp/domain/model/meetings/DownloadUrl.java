package com.valrivio.fuzeapp.domain.model.meetings;

import com.google.gson.annotations.SerializedName;

/** Where a content file can be downloaded. */
public class DownloadUrl {

    @SerializedName("url")
    private String mUrl;

    public final String getUrl() {
        return mUrl;
    }
}
