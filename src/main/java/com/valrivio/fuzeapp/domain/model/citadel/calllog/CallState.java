package com.valrivio.fuzeapp.domain.model.citadel.calllog;

/** State of a call log entry; the JSON values equal the constant names. */
public enum CallState {
    missed,
    incoming,
    outgoing
}
