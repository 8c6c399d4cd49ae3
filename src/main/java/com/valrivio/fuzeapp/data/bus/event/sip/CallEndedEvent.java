package com.valrivio.fuzeapp.data.bus.event.sip;

/**
 * Posted when a SIP call has ended.
 */
public class CallEndedEvent {
}
