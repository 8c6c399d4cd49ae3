package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contactive.ContactRevisions;
import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** Contactive directory service. */
public interface ContactiveInterface {

    /** The signed-in user as Contactive presents them: services, devices and capabilities. */
    @GET("users/me/presenter")
    Call<FuzeResponse<ContactiveUserPresenter>> getUserPresenter();

    /** The user's contacts changed after this revision (deleted ones included), with the latest revision. */
    @GET("users/me/contacts/revisions/{revision}")
    Call<FuzeResponse<ContactRevisions>> getContactRevisions(@Path("revision") long revision);

    /** Stores these contacts of the user (matched by their origin item id); answers them as stored. */
    @POST("users/me/contacts")
    Call<FuzeResponse<List<RawContact>>> uploadContacts(@Body List<RawContact> contacts);

    /** Replaces the user's own record (name, numbers, work, picture). */
    @POST("users/me/profile")
    Call<FuzeResponse<Boolean>> editContact(@Body RawContact contact);
}
