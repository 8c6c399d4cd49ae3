package com.valrivio.fuzeapp.domain.model.fuzecc;

/**
 * A contact-center alert raised on a queue or an agent: a measure past one of the levels (1 to 3,
 * 3 the most critical) of an alert rule, with the value measured.
 */
public class CCAlert {

    /** What an alert rule measures. */
    public enum CCAlertType {
        CALL_WAIT_TIME, AGENT_TALK_TIME, AGENT_IDLE_TIME, AGENT_PAUSE_TIME, ABANDONED_CALLS, ACTIVE_AGENTS,
        AVERAGE_CALL_WAIT, CALLS_WAITING, LONGEST_CALL_WAIT_TIME, SERVICE_LEVEL
    }

    private CCAlertType type;
    private int level;
    private String value;
    private EntityIdentifiers entityIdentifiers;

    public CCAlertType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getValue() {
        return value;
    }

    public EntityIdentifiers getEntityIdentifiers() {
        return entityIdentifiers;
    }

    /** True for the measures of an agent (talk, idle and pause time), shown in the agent lists. */
    public boolean isAgentListAlert() {
        return type == CCAlertType.AGENT_TALK_TIME || type == CCAlertType.AGENT_IDLE_TIME
                || type == CCAlertType.AGENT_PAUSE_TIME;
    }

    /** The queue the alert is raised on and, for an agent's measure, the agent. */
    public static class EntityIdentifiers {

        private String queueName;
        private String agentId;

        public String getQueueName() {
            return queueName;
        }

        public String getAgentId() {
            return agentId;
        }
    }
}
