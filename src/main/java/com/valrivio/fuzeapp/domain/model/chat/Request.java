/*
 * Gson parses this as the request part of a ChatContent envelope; absent keys leave both ids null
 * and the total 0.
 */
package com.valrivio.fuzeapp.domain.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Request identifier, total count and the id of the request it replies to.
 */
public class Request {

    @SerializedName("id")
    private String mId;

    @SerializedName("total")
    private int mTotal;

    @SerializedName("repliesTo")
    private String mRepliesToId;

    public final String getId() {
        return mId;
    }

    public final void setId(final String id) {
        mId = id;
    }

    public final int getTotal() {
        return mTotal;
    }

    public final void setTotal(final int total) {
        mTotal = total;
    }

    /**
     * Unlike id and total, it has no setter, so only deserialization fills it.
     */
    public String getRepliesToId() {
        return mRepliesToId;
    }
}
