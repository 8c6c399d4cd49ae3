package com.valrivio.fuzeapp.domain.model.callmonitor;

/** Body of a call-monitoring request (listen, whisper or join). */
public class CallMonitorParams {
}
