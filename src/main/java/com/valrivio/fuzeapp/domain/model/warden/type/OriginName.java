package com.valrivio.fuzeapp.domain.model.warden.type;

import z8.c_2;

public enum OriginName {

    /**
     * Read through WardenOption.getOriginName. The annotation values are lower case.
     */
    @c_2("portal")
    PORTAL,
    @c_2("okta")
    OKTA,

}
