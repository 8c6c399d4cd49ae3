package com.valrivio.fuzeapp.domain.model.call_queues;

/** Body of a queue call transfer. */
public class TransferCallQueueParams {
}
