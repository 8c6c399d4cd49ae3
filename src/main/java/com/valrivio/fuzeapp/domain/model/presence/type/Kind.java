package com.valrivio.fuzeapp.domain.model.presence.type;

import z8.c_2;

/** Kind enum type. */
public enum Kind {

    /**
     * Each constant is paired with its lower-case name in the annotation above it.
     */
    @c_2("device")
    DEVICE,
    @c_2("service")
    SERVICE

}
