package com.valrivio.fuzeapp.domain.model.sit;

/** A page of supervised or watched agents with their statistics. */
public class SupervisedStats {
}
