package com.valrivio.fuzeapp.domain.model.callmonitor;

/** Ids of the users the supervisor may monitor. */
public class CallMonitoringUserIdsResponse {
}
