package com.valrivio.fuzeapp.domain.model.citadel.options;

import com.google.gson.annotations.SerializedName;

/** Issue categories offered for one rating value, by area: audio, screen share and video. */
public class RatingCategory {

    @SerializedName("audio")
    private String[] mAudio;

    @SerializedName("ss")
    private String[] mSs;

    @SerializedName("video")
    private String[] mVideo;

    public final String[] getAudio() {
        return mAudio;
    }

    public final String[] getSs() {
        return mSs;
    }

    public final String[] getVideo() {
        return mVideo;
    }
}
