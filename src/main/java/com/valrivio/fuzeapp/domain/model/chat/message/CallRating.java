package com.valrivio.fuzeapp.domain.model.chat.message;

/** The user's rating of a call, kept by CallRatingsCached. */
public class CallRating {

    private final String mCallId;
    private final int mRating;
    /** When the rating was given (or the call connected), in milliseconds. */
    private final long mTimestamp;

    public CallRating(String callId, int rating, long timestamp) {
        mCallId = callId;
        mRating = rating;
        mTimestamp = timestamp;
    }

    public final String getCallId() {
        return mCallId;
    }

    public final int getRating() {
        return mRating;
    }

    public final long getTimestamp() {
        return mTimestamp;
    }
}
