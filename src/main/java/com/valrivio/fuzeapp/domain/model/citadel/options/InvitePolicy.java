package com.valrivio.fuzeapp.domain.model.citadel.options;

import com.google.gson.annotations.SerializedName;

/** Who the user may invite as guests; only ALL enables the guest feature. */
public enum InvitePolicy {
    @SerializedName(value = "ALL", alternate = {"all"})
    ALL
}
