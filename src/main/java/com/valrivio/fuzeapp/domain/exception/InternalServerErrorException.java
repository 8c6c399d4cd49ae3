package com.valrivio.fuzeapp.domain.exception;

import java.io.IOException;

/**
 * Thrown by the service layer when the backend answers HTTP 500. Carries the backend's own error
 * text, which may be null or empty.
 */
public class InternalServerErrorException extends IOException {

    private final String mMessageBackend;

    public InternalServerErrorException(String messageBackend) {
        super("Internal server error: " + messageBackend);
        mMessageBackend = messageBackend;
    }

    public String getMessageBackend() {
        return mMessageBackend;
    }
}
