package com.valrivio.fuzeapp.data.bus.event.voicemail;

import java.util.List;

/**
 * Posted when a sync brought new voicemails.
 */
public class VoicemailAddedEvent {
    private final List voicemails;

    public VoicemailAddedEvent(List voicemails) {
        this.voicemails = voicemails;
    }

    public List getVoicemails() {
        return voicemails;
    }
}
