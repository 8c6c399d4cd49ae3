/*
 * Holds the small and large URLs of one contact picture as plain strings. Gson fills them from
 * "smallUrl" and "largeUrl", or the setters set them, and nothing here checks or loads the URLs.
 */
package com.valrivio.fuzeapp.domain.model.contact.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** URLs of a contact's picture in two sizes. */
public class Picture implements Serializable {

    @SerializedName("smallUrl")
    private String mSmallUrl;

    @SerializedName("largeUrl")
    private String mLargeUrl;

    public final String getSmallUrl() {
        return mSmallUrl;
    }

    public final void setSmallUrl(String smallUrl) {
        mSmallUrl = smallUrl;
    }

    public final String getLargeUrl() {
        return mLargeUrl;
    }

    public final void setLargeUrl(String largeUrl) {
        mLargeUrl = largeUrl;
    }
}
