package com.valrivio.fuzeapp.domain.model.pickupgroups;

/** A call pickup group of the user. */
public class PickupGroup {
}
