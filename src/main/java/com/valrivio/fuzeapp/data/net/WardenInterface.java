/*
 * Declares the Retrofit endpoints for authentication options and tokens: getAuthenticationOptions
 * lists a user's options, getTokenWithoutRedirection posts a FetchTokenRequest against one chosen
 * option id, and checkToken and deleteToken address an existing token by placing it in the URL
 * path.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.WardenOptions;
import com.valrivio.fuzeapp.domain.model.warden.request.FetchTokenRequest;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WardenInterface {

    @GET("users/{userKey}/auth/options")
    Call<FuzeResponse<WardenOptions>> getAuthenticationOptions(@Path("userKey") String userId);
    @GET("tokens/{token}")
    Call<FuzeResponse<Data>> checkToken(@Path("token") String jwt);
    @DELETE("tokens/{token}")
    Call<FuzeResponse<Data>> deleteToken(@Path("token") String jwt);

    /**
     * The path variable userKey is filled from customerId, and the long option id is written into
     * the path as digits.
     */
    @POST("users/{userKey}/auth/options/{optionId}")
    Call<FuzeResponse<Data>> getTokenWithoutRedirection(
            @Path("userKey") String customerId,
            @Path("optionId") long authOptionId,
            @Body FetchTokenRequest fetchTokenBody);

}
