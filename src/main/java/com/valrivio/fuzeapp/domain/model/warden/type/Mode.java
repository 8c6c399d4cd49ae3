package com.valrivio.fuzeapp.domain.model.warden.type;

import z8.c_2;

public enum Mode {

    /**
     * getWardenOption compares modes by identity and returns the first match, so a later option
     * with the same mode is never returned.
     */
    @c_2("basic")
    BASIC,
    @c_2("delegated")
    DELEGATED,

}
