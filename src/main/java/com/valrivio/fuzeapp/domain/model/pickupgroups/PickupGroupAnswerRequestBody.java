package com.valrivio.fuzeapp.domain.model.pickupgroups;

/** Body of a pickup-group answer. */
public class PickupGroupAnswerRequestBody {
}
