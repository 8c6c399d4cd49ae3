package com.valrivio.fuzeapp.domain.model.sit;

/** A queue alert rule as stored. */
public class QueueAlerts {
}
