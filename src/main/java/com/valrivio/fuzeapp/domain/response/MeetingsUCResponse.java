/*
 * Base of the meetings UC responses: Gson puts the numeric "status" into the code, and "key" and
 * "msg" into the key and message.
 */
package com.valrivio.fuzeapp.domain.response;

import com.google.gson.annotations.SerializedName;

public class MeetingsUCResponse {

    @SerializedName("status")
    private int mCode;
    @SerializedName("key")
    private String mKey;
    @SerializedName("msg")
    private String mMessage;

    public final int getCode() {
        return mCode;
    }

    public final String getKey() {
        return mKey;
    }

    public final String getMessage() {
        return mMessage;
    }

}
