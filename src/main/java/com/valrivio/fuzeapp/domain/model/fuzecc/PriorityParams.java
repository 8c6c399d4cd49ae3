package com.valrivio.fuzeapp.domain.model.fuzecc;

/** Body of an agent priority (penalty) change. */
public class PriorityParams {

    private final String peerName;
    private final int penalty;

    public PriorityParams(String peerName, int penalty) {
        this.peerName = peerName;
        this.penalty = penalty;
    }
}
