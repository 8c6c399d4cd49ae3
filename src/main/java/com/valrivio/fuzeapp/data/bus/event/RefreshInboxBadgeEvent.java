package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted once the user's conversations or their unread counts changed (a sync, a new message, a
 * conversation read).
 */
public class RefreshInboxBadgeEvent {
}
