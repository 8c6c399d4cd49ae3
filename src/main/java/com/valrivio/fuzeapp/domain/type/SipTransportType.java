package com.valrivio.fuzeapp.domain.type;

/** Transport of the SIP account. */
public enum SipTransportType {
    TLS
}
