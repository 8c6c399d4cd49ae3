package com.valrivio.fuzeapp.data.bus.event.sip;

/**
 * Posted when a SIP call is answered.
 */
public class CallConnectedEvent {
}
