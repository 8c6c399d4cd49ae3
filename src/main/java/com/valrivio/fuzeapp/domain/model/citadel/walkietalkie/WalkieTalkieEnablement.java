package com.valrivio.fuzeapp.domain.model.citadel.walkietalkie;

/** Walkie-talkie stages enabled for the user; the JSON values equal the constant names. */
public enum WalkieTalkieEnablement {
    WT_ALPHA,
    WT_MVP
}
