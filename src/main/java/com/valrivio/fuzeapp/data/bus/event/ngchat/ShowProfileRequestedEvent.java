package com.valrivio.fuzeapp.data.bus.event.ngchat;

/**
 * Asks the inbox to show a contact's profile.
 */
public class ShowProfileRequestedEvent {
}
