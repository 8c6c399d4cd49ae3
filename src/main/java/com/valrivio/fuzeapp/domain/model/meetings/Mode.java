package com.valrivio.fuzeapp.domain.model.meetings;

/** Kind of a scheduled meeting. */
public enum Mode {
    OPEN,
    PRIVATE,
    LARGE
}
