/*
 * Warden login modes, read and written by Gson as lowercase "basic" or "delegated".
 */
package com.valrivio.fuzeapp.domain.type.warden;

import com.google.gson.annotations.SerializedName;

public enum Mode {

    @SerializedName("basic")
    BASIC,
    @SerializedName("delegated")
    DELEGATED,

}
