package com.valrivio.fuzeapp.domain.service;

import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.WardenOptions;
import com.valrivio.fuzeapp.domain.model.warden.request.FetchTokenRequest;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.io.IOException;

/**
 * Warden (authentication) service. The blocking calls throw UnauthorizedException on HTTP 401
 * and InternalServerErrorException on HTTP 500.
 */
public interface WardenServiceInterface {

    /** Token sent with the following requests (the warden key before login). */
    void setToken(String token);

    /** Login options of a user, e.g. a password (BASIC) or a browser login (DELEGATED). */
    FuzeResponse<WardenOptions> getAuthenticationOptions(String userId) throws IOException;

    /** Checks a token and returns its grant and entity. */
    FuzeResponse<Data> checkToken(String token) throws IOException;

    /** Logs in with a BASIC option, e.g. a password, and returns the new grant. */
    FuzeResponse<Data> getTokenWithoutRedirection(String userId, long optionId,
            FetchTokenRequest fetchTokenRequest) throws IOException;
}
