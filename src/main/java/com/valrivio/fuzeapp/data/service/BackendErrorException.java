package com.valrivio.fuzeapp.data.service;

import java.io.IOException;

/**
 * A backend answer other than 2xx, 401 and 5xx. Carries the HTTP status and the error code the
 * backend put in its body ({"error": {"code": ..., "message": ...}}), 0 when there was none.
 */
public class BackendErrorException extends IOException {

    private final int mHttpCode;
    private final int mErrorCode;

    public BackendErrorException(int httpCode, int errorCode, String message) {
        super("HTTP " + httpCode + " (" + errorCode + "): " + message);
        mHttpCode = httpCode;
        mErrorCode = errorCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
