package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when a sync step changed the stored contacts.
 */
public class ContactSyncDoneEvent {
}
