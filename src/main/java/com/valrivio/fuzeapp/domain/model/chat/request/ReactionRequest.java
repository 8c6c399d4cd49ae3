package com.valrivio.fuzeapp.domain.model.chat.request;

import com.google.gson.annotations.SerializedName;

/** Body of a reaction change: the emoji alias and whether it is added or removed. */
public class ReactionRequest {

    @SerializedName("alias")
    private final String mAlias;

    @SerializedName("operation")
    private final Operation mOperation;

    public ReactionRequest(String alias, Operation operation) {
        mAlias = alias;
        mOperation = operation;
    }
}
