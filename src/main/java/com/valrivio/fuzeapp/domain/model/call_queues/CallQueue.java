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

    /** The queue's settings; queueName is the key the Synapse calls address it by. */
    public static class Attributes implements Serializable {

        private String queueName;

        public String getQueueName() {
            return queueName;
        }
    }
}
