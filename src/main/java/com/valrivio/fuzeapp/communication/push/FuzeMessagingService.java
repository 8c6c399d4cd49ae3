/*
 * Two Firebase callbacks drive this service. A token refresh saves the token and, for a logged-in
 * user, renews the Postbox subscription. A push message is only a pointer: its retrievalId is used
 * to fetch the full Postbox payload asynchronously, and onPayload then decides whether that
 * payload becomes a visible chat notification. Pushes without a retrievalId, or arriving while
 * logged out, are dropped before any request is made.
 */
package com.valrivio.fuzeapp.communication.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.ChatContent;
import com.valrivio.fuzeapp.domain.model.chat.Data;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxNotification;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.statusreporting.FireMessagesNotification;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pushes (FCM): a new push token is stored and subscribed to Postbox; a push carries the retrieval
 * id of a Postbox notification, whose payload is fetched and handed to the code that shows it (a
 * chat message from another user: the message notification, shown while the app is in the
 * background).
 */
public class FuzeMessagingService extends FirebaseMessagingService {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeMessagingService.class);
    /**
     * Compared with the payload's sender; only payloads from this sender can produce a
     * notification.
     */
    private static final String SENDER_CHAT = "chat";

    @Override
    public void onNewToken(@NonNull String token) {
        // Saved even while logged out; only the subscription waits for a login.
        SettingManager.getInstance().getPostBoxAccountConfig().setPostBoxFCMToken(token);
        if (!AccountHelper.getInstance().isNotLoggedIn()) {
            FuzeManager.getInstance().getNotificationsManager().subscribe();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        String retrievalId = message.getData().get("retrievalId");
        // An empty or missing retrievalId (TextUtils.isEmpty also covers null) leaves nothing to
        // fetch, and a logged-out user gets no payload request at all.
        if (TextUtils.isEmpty(retrievalId) || AccountHelper.getInstance().isNotLoggedIn()) {
            return;
        }
        NetworkManager.getInstance().getPostboxService().getPayload(retrievalId,
                new Callback<FuzeResponse<PostboxNotification<ChatContent<Data>>>>() {
                    @Override
                    public void onResponse(Call<FuzeResponse<PostboxNotification<ChatContent<Data>>>> call,
                            Response<FuzeResponse<PostboxNotification<ChatContent<Data>>>> response) {
                        // A successful HTTP status alone is not enough: a missing body or missing
                        // data is logged with the status code, like an error answer.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            onPayload(response.body().getData());
                        } else {
                            logger.warn(logTag, "Push payload " + retrievalId + " not read: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<FuzeResponse<PostboxNotification<ChatContent<Data>>>> call, Throwable t) {
                        logger.warn(logTag, "Push payload " + retrievalId + " not read: " + t.getMessage());
                    }
                });
    }

    static void onPayload(PostboxNotification<ChatContent<Data>> notification) {
        Data data = notification.getContent() != null ? notification.getContent().getData() : null;
        // Each link of the chain is checked for null before use. For example, a payload with
        // sender "chat" whose message author is the signed-in user's own entity id shows nothing,
        // and a payload from any other sender shows nothing whatever its content.
        if (SENDER_CHAT.equals(notification.getSender()) && data != null && data.getMessage() != null
                && !NGChatUtil.isNGUserEntityId(data.getMessage().getAuthorId())) {
            FireMessagesNotification.show(data.getMessage());
        }
    }
}
