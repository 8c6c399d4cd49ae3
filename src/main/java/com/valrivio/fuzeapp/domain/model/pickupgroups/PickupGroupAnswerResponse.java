package com.valrivio.fuzeapp.domain.model.pickupgroups;

/** Answer to a pickup-group answer request. */
public class PickupGroupAnswerResponse {
}
