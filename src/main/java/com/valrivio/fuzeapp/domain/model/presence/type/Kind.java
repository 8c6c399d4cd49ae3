/*
 * Session kinds; Gson maps JSON "device" and "service" onto these constants.
 */
package com.valrivio.fuzeapp.domain.model.presence.type;

import com.google.gson.annotations.SerializedName;

/** Kind enum type. */
public enum Kind {

    @SerializedName("device")
    DEVICE,
    @SerializedName("service")
    SERVICE

}
