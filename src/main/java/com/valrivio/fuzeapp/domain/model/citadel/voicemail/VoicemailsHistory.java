package com.valrivio.fuzeapp.domain.model.citadel.voicemail;

/** Voicemail changes since a revision, as Citadel returns them. */
public class VoicemailsHistory {
}
