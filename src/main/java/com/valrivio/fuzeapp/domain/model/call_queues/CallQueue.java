package com.valrivio.fuzeapp.domain.model.call_queues;

import java.io.Serializable;

/** A call queue with its statistics. */
public class CallQueue implements Serializable {

    private String displayName;
    private Attributes attributes;

    public String getDisplayName() {
        return displayName;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** The queue's settings and live statistics; queueName is the key the Synapse calls address it by. */
    public static class Attributes implements Serializable {

        private String queueName;
        private int callsWaiting;
        /** How long the longest waiting call has waited (ms). */
        private double longestWaitTime;
        private int agentsAvailable;
        private int agentsSignedIn;
        private int callsCompleted;
        private int callsAbandoned;

        public String getQueueName() {
            return queueName;
        }

        public int getCallsWaiting() {
            return callsWaiting;
        }

        public double getLongestWaitTime() {
            return longestWaitTime;
        }

        public int getAgentsAvailable() {
            return agentsAvailable;
        }

        public int getAgentsSignedIn() {
            return agentsSignedIn;
        }

        public int getCallsCompleted() {
            return callsCompleted;
        }

        public int getCallsAbandoned() {
            return callsAbandoned;
        }
    }
}
