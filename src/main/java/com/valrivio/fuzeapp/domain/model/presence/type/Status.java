package com.valrivio.fuzeapp.domain.model.presence.type;

import z8.c_2;

/** Status enum type. */
public enum Status {

    /**
     * OUT_OF_OFFICE is paired with "out". Presence.getStatus falls back to OFFLINE.
     */
    @c_2("available")
    AVAILABLE,
    @c_2("away")
    AWAY,
    @c_2("busy")
    BUSY,
    @c_2("out")
    OUT_OF_OFFICE,
    @c_2("offline")
    OFFLINE,
    @c_2("quiet")
    QUIET,

}
