package com.valrivio.fuzeapp.domain.model.sit;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.domain.model.call_queues.Agent;

import java.util.List;

/** A user a supervisor watches over, with one agent per queue the user is a member of. */
public class SupervisedUser {

    private String userId;
    private String displayName;
    private List<SupervisedAgent> agents;

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<SupervisedAgent> getAgents() {
        return agents;
    }

    /** The agent whose state ranks first (on a call before ringing, available, paused, disconnected, signed out). */
    public SupervisedAgent getHighestPriorityAgent() {
        SupervisedAgent highest = agents.get(0);
        for (SupervisedAgent agent : agents) {
            if (agent.getStatusPriority() < highest.getStatusPriority()) {
                highest = agent;
            }
        }
        return highest;
    }

    public int getAgentStatusPriority() {
        return getHighestPriorityAgent().getStatusPriority();
    }

    public boolean isOnCall() {
        return getOnCallAgent() != null;
    }

    /** The agent of the queue whose call the user is on, or null. */
    public SupervisedAgent getOnCallAgent() {
        for (SupervisedAgent agent : agents) {
            if (agent.getStatusPriority() == 0) {
                return agent;
            }
        }
        return null;
    }

    /** True while one of the user's peers carries a call of a queue. */
    public boolean onQueueCall() {
        for (SupervisedAgent agent : agents) {
            for (SupervisedPeer peer : agent.getAttributes().getPeers()) {
                if (peer.getCalls() != null && !peer.getCalls().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getCallsCompleted() {
        int completed = 0;
        for (SupervisedAgent agent : agents) {
            completed += agent.getAttributes().getCallsTaken();
        }
        return completed;
    }

    public SupervisedUser deepCopy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), SupervisedUser.class);
    }

    /** The user as an agent of the queue, or null when the user is no member of it. */
    public Agent getAgentFromQueue(String queueName) {
        for (SupervisedAgent agent : agents) {
            if (queueName.equals(agent.getAttributes().getQueueName())) {
                return agent.getAsAgent();
            }
        }
        return null;
    }
}
