package com.valrivio.fuzeapp.domain.model.callmonitor;

/** A call the user may monitor. */
public class Calls {
}
