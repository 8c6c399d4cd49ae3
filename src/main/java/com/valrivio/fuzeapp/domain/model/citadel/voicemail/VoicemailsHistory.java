package com.valrivio.fuzeapp.domain.model.citadel.voicemail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Voicemail changes since a revision, as Citadel returns them. */
public class VoicemailsHistory {

    /** The revision the history is at now; the next request asks for changes after it. */
    @SerializedName("revision")
    private int mRevision;

    @SerializedName("voicemails")
    private List<Voicemail> mVoicemails;

    public final int getRevision() {
        return mRevision;
    }

    public final List<Voicemail> getVoicemails() {
        return mVoicemails;
    }
}
