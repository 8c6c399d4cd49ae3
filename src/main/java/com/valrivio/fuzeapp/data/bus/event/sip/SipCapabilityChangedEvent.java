package com.valrivio.fuzeapp.data.bus.event.sip;

/**
 * Posted when the SIP account's registration changes (calls can or can no longer go over VoIP).
 */
public class SipCapabilityChangedEvent {
}
