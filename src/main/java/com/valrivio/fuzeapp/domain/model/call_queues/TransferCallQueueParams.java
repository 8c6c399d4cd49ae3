package com.valrivio.fuzeapp.domain.model.call_queues;

/** Body of a queue call transfer: the queue name or extension the call goes to. */
public class TransferCallQueueParams {

    private final String destination;

    public TransferCallQueueParams(String destination) {
        this.destination = destination;
    }
}
