package com.valrivio.fuzeapp.domain.model.meetings;

/** A vanity meeting address. */
public class Vanity {
}
