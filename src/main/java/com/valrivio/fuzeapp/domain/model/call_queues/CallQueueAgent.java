package com.valrivio.fuzeapp.domain.model.call_queues;

/** An agent of a call queue. */
public class CallQueueAgent {
}
