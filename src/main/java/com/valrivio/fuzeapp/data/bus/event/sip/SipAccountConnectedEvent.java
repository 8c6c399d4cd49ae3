package com.valrivio.fuzeapp.data.bus.event.sip;

/**
 * Posted when the SIP account has registered.
 */
public class SipAccountConnectedEvent {
}
