package com.valrivio.fuzeapp.domain.model.call_queues;

import java.io.Serializable;
import java.util.List;

/** An agent as a supervisor sees it in one queue, with the agent's peers (devices) in that queue. */
public class Agent implements Serializable {

    private String userId;
    private String displayName;
    private String queueName;
    private List<Peer> peers;

    public Agent(String userId, String displayName, String queueName, List<Peer> peers) {
        this.userId = userId;
        this.displayName = displayName;
        this.queueName = queueName;
        this.peers = peers;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getQueueName() {
        return queueName;
    }

    public List<Peer> getPeers() {
        return peers;
    }

    /** One device of the agent logged in to the queue; the penalty orders agents (lower gets calls first). */
    public static class Peer implements Serializable {

        /** Device kind: softphone, mobile or handset (desk phone). */
        public enum EndpointType {
            SP, MOBILE, HS
        }

        /** Device state as the phone system reports it. */
        public enum Status {
            UNKNOWN, NOT_INUSE, INUSE, BUSY, INVALID, UNAVAILABLED, RINGING, RINGINUSE, ONHOLD
        }

        private String peerName;
        private int penalty;
        private String extension;
        private EndpointType endpointType;

        public Peer(String peerName, int penalty, String extension, EndpointType endpointType) {
            this.peerName = peerName;
            this.penalty = penalty;
            this.extension = extension;
            this.endpointType = endpointType;
        }

        public String getPeerName() {
            return peerName;
        }

        public String getExtension() {
            return extension;
        }

        public EndpointType getEndpointType() {
            return endpointType;
        }

        public int getPenalty() {
            return penalty;
        }

        public void setPenalty(int penalty) {
            this.penalty = penalty;
        }
    }
}
