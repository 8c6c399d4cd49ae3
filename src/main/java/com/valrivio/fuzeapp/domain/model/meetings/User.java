package com.valrivio.fuzeapp.domain.model.meetings;

import com.google.gson.annotations.SerializedName;

/** The meetings user, with its audio context (embedded on request). */
public class User {

    @SerializedName("audio_context")
    private AudioContext mAudioContext;

    public final AudioContext getAudioContext() {
        return mAudioContext;
    }

    /** The user's audio settings, e.g. the host PIN. */
    public static class AudioContext {

        @SerializedName("host_audio_pin")
        private String mPin;

        public final String getPin() {
            return mPin;
        }
    }
}
