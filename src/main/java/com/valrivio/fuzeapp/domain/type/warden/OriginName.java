/*
 * Origin names a WardenOption can carry, mapped from lowercase JSON strings.
 */
package com.valrivio.fuzeapp.domain.type.warden;

import com.google.gson.annotations.SerializedName;

public enum OriginName {

    @SerializedName("portal")
    PORTAL,
    @SerializedName("okta")
    OKTA,

}
