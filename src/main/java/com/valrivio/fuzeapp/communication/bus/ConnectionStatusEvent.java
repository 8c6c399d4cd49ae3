package com.valrivio.fuzeapp.communication.bus;

import com.valrivio.fuzeapp.communication.CommunicationStatus;

/**
 * Posted on the bus by FuzeCentralService when the call connection state changes.
 */
public class ConnectionStatusEvent {

    private final CommunicationStatus status;

    public ConnectionStatusEvent(CommunicationStatus status) {
        this.status = status;
    }

    public CommunicationStatus getStatus() {
        return status;
    }
}
