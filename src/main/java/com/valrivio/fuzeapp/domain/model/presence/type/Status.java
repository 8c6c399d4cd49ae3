/*
 * Presence statuses with their JSON spellings; OUT_OF_OFFICE is "out". Presence.getStatus turns a
 * missing status into OFFLINE.
 */
package com.valrivio.fuzeapp.domain.model.presence.type;

import com.google.gson.annotations.SerializedName;

/** Status enum type. */
public enum Status {

    @SerializedName("available")
    AVAILABLE,
    @SerializedName("away")
    AWAY,
    @SerializedName("busy")
    BUSY,
    @SerializedName("out")
    OUT_OF_OFFICE,
    @SerializedName("offline")
    OFFLINE,
    @SerializedName("quiet")
    QUIET,

}
