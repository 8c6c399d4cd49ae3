package com.valrivio.fuzeapp.domain.type;

/** How the user's audio joins a meeting. */
public enum MeetingAudioMode {
    VOIP,
    NONE,
    DIALIN,
    CALLME,
    NOVOICE
}
