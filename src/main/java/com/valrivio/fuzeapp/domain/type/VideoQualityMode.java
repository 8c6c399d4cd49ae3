package com.valrivio.fuzeapp.domain.type;

/** Video quality choice, from best down to audio only. */
public enum VideoQualityMode {
    HIGH,
    GOOD,
    LOW,
    AUDIO
}
