package com.valrivio.fuzeapp.domain.model.call_queues;

/** Body of a queue login, logout, pause or resume: the agent's peer (device). */
public class QueueActionParams {

    private final String peerName;

    public QueueActionParams(String peerName) {
        this.peerName = peerName;
    }
}
