package com.valrivio.fuzeapp.domain.model.callmonitor;

/** Answer to a call-monitoring request. */
public class CallMonitoringResponse {
}
