package com.valrivio.fuzeapp.domain.model.meetings;

/** The notes editor of the meetings service. */
public class Editor {
}
