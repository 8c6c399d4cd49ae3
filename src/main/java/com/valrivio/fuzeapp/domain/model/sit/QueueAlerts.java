package com.valrivio.fuzeapp.domain.model.sit;

/** A queue alert rule as stored: the rule with the id the server gave it. */
public class QueueAlerts extends AlertRules {

    public QueueAlerts() {
        super(null, null, null, null, null, true);
    }
}
