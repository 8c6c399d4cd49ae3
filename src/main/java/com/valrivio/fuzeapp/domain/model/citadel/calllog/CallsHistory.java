package com.valrivio.fuzeapp.domain.model.citadel.calllog;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.chat.message.Call;

import java.util.List;

/** The user's calls logged since a revision, as Citadel returns them. */
public class CallsHistory {

    /** The revision the call history is at now; the next request asks for calls after it. */
    @SerializedName("revision")
    private int mRevision;

    @SerializedName("calls")
    private List<Call> mCalls;

    public final int getRevision() {
        return mRevision;
    }

    public final List<Call> getCalls() {
        return mCalls;
    }
}
