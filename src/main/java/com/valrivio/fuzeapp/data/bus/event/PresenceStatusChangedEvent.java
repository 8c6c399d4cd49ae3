package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the user's presence status or message changes.
 */
public class PresenceStatusChangedEvent {
}
