package com.valrivio.fuzeapp.domain.model.call_queues;

/** A call queue with its statistics. */
public class CallQueue {
}
