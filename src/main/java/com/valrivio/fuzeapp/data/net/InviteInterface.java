package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.ui.guest.models.GuestDetails;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Invite service: invitations of guests. */
public interface InviteInterface {

    /** Sends the guest an invitation; the answer carries the guest's chat entity id. */
    @POST("guests")
    Call<GuestDetails> inviteGuest(@Body GuestDetails guest);
}
