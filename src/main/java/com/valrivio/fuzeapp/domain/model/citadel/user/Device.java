/*
 * Carries the device record Gson reads from Citadel's user data. Only the device id and phone
 * number have getters, so type and name are read in but this class does not expose them.
 */
package com.valrivio.fuzeapp.domain.model.citadel.user;

import com.google.gson.annotations.SerializedName;

/** The device Citadel knows the user by: {deviceId, phoneNumber, deviceType, name}. */
public class Device {

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("name")
    private String mName;

    public final String getDeviceId() {
        return mDeviceId;
    }

    public final String getPhoneNumber() {
        return mPhoneNumber;
    }
}
