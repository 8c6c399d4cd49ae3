package com.valrivio.fuzeapp.data.bus.event;

import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupEvent;

/**
 * Posted when a pickup-group call is over for the user: the caller hung up, or the user gave up
 * picking it up.
 */
public class PickupGroupCallEnds {
    private final PickupGroupEvent mEvent;

    public PickupGroupCallEnds(PickupGroupEvent event) {
        mEvent = event;
    }

    public PickupGroupEvent getEvent() {
        return mEvent;
    }
}
