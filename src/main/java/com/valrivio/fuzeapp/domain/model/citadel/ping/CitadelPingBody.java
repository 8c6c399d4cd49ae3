package com.valrivio.fuzeapp.domain.model.citadel.ping;

import com.google.gson.annotations.SerializedName;

/** Body of the Citadel ping: the device that is alive. */
public class CitadelPingBody {

    @SerializedName("deviceId")
    private final String mDeviceId;

    public CitadelPingBody(String deviceId) {
        mDeviceId = deviceId;
    }
}
