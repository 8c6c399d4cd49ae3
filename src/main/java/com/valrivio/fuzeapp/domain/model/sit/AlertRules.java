package com.valrivio.fuzeapp.domain.model.sit;

/** Body of a queue alert rule. */
public class AlertRules {
}
