package com.valrivio.fuzeapp.controller;

import android.text.TextUtils;

import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.meetings.RemoteControlEvent;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.EventType;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscriber;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxSubscription;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push notifications through Postbox: registers this device (its client id and push token) as a
 * subscriber, then subscribes it to the user's chat notifications; and the commands to, and
 * states of, a meeting device the user remote-controls.
 */
public class NotificationsManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(NotificationsManager.class);

    private static final String CHAT_SENDER = "chat";
    /** The live-event listener id of the remote control. */
    private static final int REMOTE_CONTROL_LISTENER = "remoteControl".hashCode();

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

    /**
     * Sends a command to the meeting device the user remote-controls ("meetingJoin" with the
     * meeting id, "meetingMute", "meetingVideoOn", "meetingExit", ...) as a Postbox notification to
     * the user's controller path; urgent asks for a high-priority delivery. The device answers
     * with its state (RemoteControlEvent).
     */
    public void sendControllerCommand(String command, String meetingId, boolean urgent) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("command", command);
        content.put("meetingId", meetingId);
        content.put("urgent", urgent);
        Map<String, Object> notification = new LinkedHashMap<>();
        notification.put("sender", NGChatUtil.getNGUserEntityId());
        notification.put("path", "entities/" + NGChatUtil.getNGUserEntityId() + "/controller");
        notification.put("content", content);
        NetworkManager.getInstance().getPostboxService().sendNotification(notification, new Callback<FuzeResponse<Object>>() {
            @Override
            public void onResponse(Call<FuzeResponse<Object>> call, Response<FuzeResponse<Object>> response) {
                logger.info(logTag, "Controller command " + command + " answered " + response.code());
            }

            @Override
            public void onFailure(Call<FuzeResponse<Object>> call, Throwable t) {
                logger.warn(logTag, "Controller command " + command + " not sent: " + t.getMessage());
            }
        });
    }

    /** Asks the remote-controlled device for its state. */
    public void sendControllerGetState() {
        sendControllerCommand("getState", null, false);
    }

    /** The remote-controlled device's states, from the live events, go on the bus while subscribed. */
    public void subscribeRemoteControlPush() {
        FuzeMedusaManager medusa = FuzeManager.getInstance().getMedusaManager();
        medusa.addListener(REMOTE_CONTROL_LISTENER, event -> {
            if (event.getEvent() != null && event.getEvent().getEventType() == EventType.REMOTE_CONTROL) {
                BusProvider.getInstance().post(new RemoteControlEvent(event.getEvent().getContent()));
            }
        });
        medusa.connect();
    }

    public void unsubscribeRemoteControlPush() {
        FuzeManager.getInstance().getMedusaManager().removeListener(REMOTE_CONTROL_LISTENER);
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
