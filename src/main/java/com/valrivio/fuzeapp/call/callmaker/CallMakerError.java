package com.valrivio.fuzeapp.call.callmaker;

/**
 * Why a call maker could not place a call. A higher severity wins when MakeCall picks the message
 * to show.
 */
public class CallMakerError {
    private final String mErrorMessage;
    private final int mSeverity;

    public CallMakerError(String errorMessage, int severity) {
        mErrorMessage = errorMessage;
        mSeverity = severity;
    }

    public int getSeverity() {
        return mSeverity;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
