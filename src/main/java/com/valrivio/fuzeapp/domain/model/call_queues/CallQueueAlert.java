package com.valrivio.fuzeapp.domain.model.call_queues;

/** An alert raised on a call queue. */
public class CallQueueAlert {
}
