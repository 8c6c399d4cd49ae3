package com.valrivio.fuzeapp.domain.model.warden.request;

import com.google.gson.annotations.SerializedName;

/** Body of a BASIC login: the user's password. */
public class FetchTokenRequest {

    @SerializedName("password")
    private final String mPassword;

    public FetchTokenRequest(String password) {
        mPassword = password;
    }
}
