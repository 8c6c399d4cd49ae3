package com.valrivio.fuzeapp.domain.exception;

import androidx.annotation.StringRes;

import com.valrivio.fuzeapp.R;

import java.io.IOException;

/**
 * Thrown by the service layer when the backend answers HTTP 401. An IOException, so it passes
 * through the blocking service methods that declare IOException.
 */
public class UnauthorizedException extends IOException {

    public UnauthorizedException() {
        super("Unauthorized");
    }

    /** String resource shown to the user for this failure. */
    @StringRes
    public int getCustomErrorMessage() {
        return R.string.unauthorized_error;
    }
}
