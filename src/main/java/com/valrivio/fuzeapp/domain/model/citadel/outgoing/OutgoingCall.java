package com.valrivio.fuzeapp.domain.model.citadel.outgoing;

import com.google.gson.annotations.SerializedName;

/** Answer of the anchor-number request: the number to dial to reach the callee. */
public class OutgoingCall {

    @SerializedName("anchoringNumber")
    private String mAnchoringNumber;

    public final String getAnchoringNumber() {
        return mAnchoringNumber;
    }
}
