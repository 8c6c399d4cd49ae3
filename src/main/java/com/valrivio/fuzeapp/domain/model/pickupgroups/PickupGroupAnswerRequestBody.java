package com.valrivio.fuzeapp.domain.model.pickupgroups;

import com.google.gson.annotations.SerializedName;

/** Body of a pickup-group answer: the device the picked-up call is put through to. */
public class PickupGroupAnswerRequestBody {

    @SerializedName("deviceId")
    private final String mDeviceId;

    public PickupGroupAnswerRequestBody(String deviceId) {
        mDeviceId = deviceId;
    }
}
