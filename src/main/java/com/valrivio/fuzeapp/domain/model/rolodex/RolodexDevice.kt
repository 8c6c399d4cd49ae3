package com.valrivio.fuzeapp.domain.model.rolodex

import com.google.gson.annotations.SerializedName

/** A device whose contacts Rolodex keeps; deviceId is given by the server. */
data class RolodexDevice(
    @SerializedName("clientId") val clientId: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("deviceId") val deviceId: Long? = null,
)
