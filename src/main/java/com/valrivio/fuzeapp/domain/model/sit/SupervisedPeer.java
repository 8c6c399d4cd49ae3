package com.valrivio.fuzeapp.domain.model.sit;

import com.valrivio.fuzeapp.domain.model.call_queues.Agent;

import java.util.List;

/** A device of a supervised agent, with its state in the queue. */
public class SupervisedPeer {

    private String peerName;
    private int penalty;
    private Agent.Peer.Status status;
    private boolean paused;
    private String pauseReason;
    private Agent.Peer.EndpointType endpointType;
    private String extension;
    /** Since when the peer has been idle (epoch ms). */
    private Long idleStartTime;
    private List<Call> calls;

    public String getPeerName() {
        return peerName;
    }

    public int getPenalty() {
        return penalty;
    }

    public Agent.Peer.Status getStatus() {
        return status;
    }

    public boolean getPaused() {
        return paused;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public Agent.Peer.EndpointType getEndpointType() {
        return endpointType;
    }

    public String getExtension() {
        return extension;
    }

    public Long getIdleStartTime() {
        return idleStartTime;
    }

    public List<Call> getCalls() {
        return calls;
    }

    /** A queue call on the peer. */
    public static class Call {

        private String id;
        /** When the call was answered (epoch ms). */
        private Long connectTime;

        public Long getConnectTime() {
            return connectTime;
        }
    }
}
