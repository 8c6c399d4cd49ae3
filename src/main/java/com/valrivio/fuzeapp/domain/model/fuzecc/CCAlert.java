package com.valrivio.fuzeapp.domain.model.fuzecc;

/** A contact-center alert raised on a queue or an agent. */
public class CCAlert {

    /** What an alert rule measures. */
    public enum CCAlertType {
        CALL_WAIT_TIME, AGENT_TALK_TIME, AGENT_IDLE_TIME, AGENT_PAUSE_TIME, ABANDONED_CALLS, ACTIVE_AGENTS,
        AVERAGE_CALL_WAIT, CALLS_WAITING, LONGEST_CALL_WAIT_TIME, SERVICE_LEVEL
    }
}
