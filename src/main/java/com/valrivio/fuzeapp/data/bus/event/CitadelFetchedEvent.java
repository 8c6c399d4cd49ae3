package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the Citadel options have been fetched and stored.
 */
public class CitadelFetchedEvent {
}
