/*
 * Declares the postbox calls that create subscribers and subscriptions, remove them, fetch a
 * notification payload and send notifications. Bodies and replies are JSON through the Gson
 * converter, and each reply is wrapped in FuzeResponse.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.chat.ChatContent;
import com.valrivio.fuzeapp.domain.model.chat.Data;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxNotification;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscriber;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscription;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PostboxInterface {

    /**
     * The id fills the segment after the literal "clientId:" prefix, and the whole list is posted
     * in one request.
     */
    @POST("/api/v1/subscribers/clientId:{id}/subscriptions-batch")
    Call<FuzeResponse<List<PostboxSubscription>>> createBatchSubscription(
            @Path("id") String id, @Body List<PostboxSubscription> subscriptions
    );

    /**
     * The parameter is named userId, but it fills the {id} placeholder.
     */
    @POST("/api/v1/subscribers/clientId:{id}/subscriptions")
    Call<FuzeResponse<JsonElement>> createSubscription(
            @Path("id") String userId, @Body PostboxSubscription subscription
    );

    @POST("/api/v1/subscribers")
    Call<FuzeResponse<PostboxSubscriber>> createSubscriber(@Body PostboxSubscriber subscriber);

    @DELETE("/api/v1/subscribers/{subscriberId}/subscriptions")
    Call<FuzeResponse<Object>> removeAllSubscriptions(
            @Path("subscriberId") String subscriberId
    );

    @DELETE("/api/v1/subscribers/{subscriberId}/subscriptions/{subscriptionId}")
    Call<FuzeResponse<Object>> removeSubscription(
            @Path("subscriberId") String subscriberId,
            @Path("subscriptionId") String subscriptionId
    );

    /**
     * Has no leading slash, unlike the other paths, so it resolves under the base URL's path
     * rather than the host root.
     */
    @GET("notifications/{retrievalId}")
    Call<FuzeResponse<PostboxNotification<ChatContent<Data>>>> getPayload(
            @Path("retrievalId") String retrievalId
    );

    /**
     * The body is typed Object, so Gson serializes whatever runtime object the caller passes.
     */
    @POST("/api/v1/notifications")
    Call<FuzeResponse<Object>> sendNotification(@Body Object notification);

}
