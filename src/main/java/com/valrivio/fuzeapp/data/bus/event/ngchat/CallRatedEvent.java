package com.valrivio.fuzeapp.data.bus.event.ngchat;

/**
 * Posted when the user rated (or dismissed the rating of) a call.
 */
public class CallRatedEvent {
}
