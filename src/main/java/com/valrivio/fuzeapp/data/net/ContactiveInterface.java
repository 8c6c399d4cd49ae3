package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import retrofit2.Call;

import retrofit2.http.GET;

/** Contactive directory service. */
public interface ContactiveInterface {

    /** The signed-in user as Contactive presents them: services, devices and capabilities. */
    @GET("users/me/presenter")
    Call<FuzeResponse<ContactiveUserPresenter>> getUserPresenter();
}
