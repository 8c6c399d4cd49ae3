package com.valrivio.fuzeapp.domain.model.sit;

import com.valrivio.fuzeapp.domain.model.call_queues.Agent;

/** A device of a supervised agent, with its state in the queue. */
public class SupervisedPeer {

    private Agent.Peer.Status status;
    private boolean paused;
    private Agent.Peer.EndpointType endpointType;
    private String extension;

    public Agent.Peer.Status getStatus() {
        return status;
    }

    public boolean getPaused() {
        return paused;
    }

    public Agent.Peer.EndpointType getEndpointType() {
        return endpointType;
    }

    public String getExtension() {
        return extension;
    }
}
