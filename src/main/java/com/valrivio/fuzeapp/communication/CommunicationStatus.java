package com.valrivio.fuzeapp.communication;

/**
 * How calls can connect, as reported by NetworkUtils.getCallConnectionState: not at all, only
 * through the carrier, or over VoIP.
 */
public enum CommunicationStatus {
    NO_NETWORK,
    CARRIER,
    VOIP
}
