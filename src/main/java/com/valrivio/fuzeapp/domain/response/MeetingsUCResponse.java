package com.valrivio.fuzeapp.domain.response;

import z8.c_2;

public class MeetingsUCResponse {

    /**
     * The "status" value is kept as an int code and stays 0 when absent.
     */
    @c_2("status")
    private int mCode;
    @c_2("key")
    private String mKey;
    @c_2("msg")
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
