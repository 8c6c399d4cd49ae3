/*
 * Wraps the Postbox backend: registering a subscriber, sending a batch of subscriptions for one
 * client, fetching a notification's payload and posting a notification. Each call is enqueued, and
 * its answer arrives only through its callback.
 */
package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.PostboxInterface
import com.valrivio.fuzeapp.domain.model.chat.ChatContent
import com.valrivio.fuzeapp.domain.model.chat.Data
import com.valrivio.fuzeapp.domain.model.postbox.PostboxNotification
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscriber
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscription
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Callback

/** Postbox API: push subscriptions of this client. */
class PostboxDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<PostboxInterface>(endPoint, tokenProvider, PostboxInterface::class.java) {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun createSubscriber(subscriber: PostboxSubscriber, callback: Callback<FuzeResponse<PostboxSubscriber>>) {
        service.createSubscriber(subscriber).enqueue(callback)
    }

    fun createBatchSubscription(
        clientId: String,
        subscriptions: List<PostboxSubscription>,
        callback: Callback<FuzeResponse<List<PostboxSubscription>>>
    ) {
        // All subscriptions for clientId go in a single request, and the answer is typed as the
        // list of subscriptions.
        service.createBatchSubscription(clientId, subscriptions).enqueue(callback)
    }

    /** Posts a notification (e.g. a feedback) for Postbox to deliver. */
    /** The notification a push announced, by the retrieval id the push carried. */
    fun getPayload(retrievalId: String, callback: Callback<FuzeResponse<PostboxNotification<ChatContent<Data>>>>) {
        service.getPayload(retrievalId).enqueue(callback)
    }

    /**
     * The notification is typed Any, so whatever object is passed is sent as the request body. The
     * answer arrives untyped as FuzeResponse<Any>, for the caller to inspect.
     */
    fun sendNotification(notification: Any, callback: Callback<FuzeResponse<Any>>) {
        service.sendNotification(notification).enqueue(callback)
    }
}
