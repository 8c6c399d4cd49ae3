package com.valrivio.fuzeapp.domain.model.contactive;

import com.google.gson.annotations.SerializedName;

/** A device of the user's Contactive profile. */
public class Device {

    @SerializedName("deviceType")
    private String mDeviceType;

    public final String getDeviceType() {
        return mDeviceType;
    }
}
