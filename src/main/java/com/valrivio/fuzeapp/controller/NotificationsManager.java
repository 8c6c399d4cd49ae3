package com.valrivio.fuzeapp.controller;

import android.text.TextUtils;

import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscriber;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscription;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push notifications through Postbox: registers this device (its client id and push token) as a
 * subscriber, then subscribes it to the user's chat notifications.
 */
public class NotificationsManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(NotificationsManager.class);

    private static final String CHAT_SENDER = "chat";

    /**
     * Without a push token nothing is subscribed; the next login subscribes again.
     */
    public void subscribe() {
        final String clientId = GlobalSettings.getInstance().getClientId();
        String token = SettingManager.getInstance().getPostBoxAccountConfig().getPostBoxFCMToken();
        if (TextUtils.isEmpty(token)) {
            logger.warn(logTag, "No push token yet, push notifications not subscribed");
            return;
        }
        NetworkManager.getInstance().getPostboxService().createSubscriber(new PostboxSubscriber(clientId, token),
                new Callback<FuzeResponse<PostboxSubscriber>>() {
                    @Override
                    public void onResponse(Call<FuzeResponse<PostboxSubscriber>> call, Response<FuzeResponse<PostboxSubscriber>> response) {
                        if (response.isSuccessful()) {
                            subscribeToChat(clientId);
                        } else {
                            logger.warn(logTag, "Push subscriber not created: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<FuzeResponse<PostboxSubscriber>> call, Throwable t) {
                        logger.warn(logTag, "Push subscriber not created: " + t.getMessage());
                    }
                });
    }

    private void subscribeToChat(String clientId) {
        List<PostboxSubscription> subscriptions = Collections.singletonList(
                new PostboxSubscription(CHAT_SENDER, "entities/" + NGChatUtil.getNGUserEntityId(), "", 0L,
                        PostboxSubscription.Fcm.Priority.HIGH));
        NetworkManager.getInstance().getPostboxService().createBatchSubscription(clientId, subscriptions,
                new Callback<FuzeResponse<List<PostboxSubscription>>>() {
                    @Override
                    public void onResponse(Call<FuzeResponse<List<PostboxSubscription>>> call, Response<FuzeResponse<List<PostboxSubscription>>> response) {
                        logger.info(logTag, "Push subscriptions answered " + response.code());
                    }

                    @Override
                    public void onFailure(Call<FuzeResponse<List<PostboxSubscription>>> call, Throwable t) {
                        logger.warn(logTag, "Push subscriptions not created: " + t.getMessage());
                    }
                });
    }
}
