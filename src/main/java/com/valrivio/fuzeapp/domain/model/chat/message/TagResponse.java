package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The tags of a message after a tag was added. */
public class TagResponse {

    @SerializedName("results")
    private List<Message.Tag> mResults;

    public final List<Message.Tag> getResults() {
        return mResults;
    }
}
