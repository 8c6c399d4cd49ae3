package com.valrivio.fuzeapp.domain.model.call_queues;

/** A call-queue agent's attributes in one queue. */
public class AgentAttributes {
}
