package com.valrivio.fuzeapp.domain.model.callmonitor;

import com.google.gson.annotations.SerializedName;

/**
 * Call monitor related model.
 * <p>
 * Represents listen/whisper/join action type.
 */
public enum LWJType {

    /**
     * Wire names equal the constant names, so the annotations keep JSON values fixed if a constant
     * is renamed.
     */
    @SerializedName("LISTEN") LISTEN,

    @SerializedName("WHISPER") WHISPER,

    @SerializedName("JOIN") JOIN
}
