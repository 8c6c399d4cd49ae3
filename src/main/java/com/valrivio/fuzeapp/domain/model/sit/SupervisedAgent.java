package com.valrivio.fuzeapp.domain.model.sit;

import com.valrivio.fuzeapp.domain.model.call_queues.Agent;
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers;

import java.util.ArrayList;
import java.util.List;

/** A supervised user as an agent of one queue: the peers signed in to it and the calls taken there. */
public class SupervisedAgent {

    private String userId;
    private String displayName;
    private Attributes attributes;

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** The lowest {@link SITHelpers#getPeerPriority} code of the peers; signed out (8) without peers. */
    public int getStatusPriority() {
        int priority = SITHelpers.INSTANCE.getPeerPriority(null);
        for (SupervisedPeer peer : attributes.getPeers()) {
            priority = Math.min(priority, SITHelpers.INSTANCE.getPeerPriority(peer));
        }
        return priority;
    }

    public boolean isUserLoggedIn() {
        return !attributes.getPeers().isEmpty();
    }

    public boolean isUserAvailable() {
        return getStatusPriority() == 2;
    }

    public Agent getAsAgent() {
        List<Agent.Peer> peers = new ArrayList<>();
        for (SupervisedPeer peer : attributes.getPeers()) {
            peers.add(new Agent.Peer(peer.getPeerName(), peer.getPenalty(), peer.getExtension(), peer.getEndpointType()));
        }
        return new Agent(userId, displayName, attributes.getQueueName(), peers);
    }

    /** The agent's state in the queue. */
    public static class Attributes {

        private String queueName;
        private int callsTaken;
        private List<SupervisedPeer> peers;

        public String getQueueName() {
            return queueName;
        }

        public int getCallsTaken() {
            return callsTaken;
        }

        public List<SupervisedPeer> getPeers() {
            return peers;
        }
    }
}
