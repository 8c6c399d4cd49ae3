package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the network connectivity state changes.
 */
public class NetworkChangeEvent {
}
