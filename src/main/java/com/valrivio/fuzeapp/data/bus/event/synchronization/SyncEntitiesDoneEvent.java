package com.valrivio.fuzeapp.data.bus.event.synchronization;

/**
 * Posted when the first sync of the account's entities has finished.
 */
public class SyncEntitiesDoneEvent {
}
