package com.valrivio.fuzeapp.domain.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Envelope of the chat service: the payload sits under "data". */
public class ChatResponse<T> {

    @SerializedName("data")
    private T mData;

    public final T getData() {
        return mData;
    }

    /** A chat payload that is a list: {"results": [...]}. */
    public static class Results<E> {

        @SerializedName("results")
        private List<E> mResults;

        public final List<E> getResults() {
            return mResults;
        }
    }
}
