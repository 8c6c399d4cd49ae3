package com.valrivio.fuzeapp.domain.type;

/** How outgoing calls are placed: over VoIP, over the carrier, or either. */
public enum CallUsing {
    VOIP_OR_CARRIER,
    VOIP_ONLY,
    CARRIER_ONLY
}
