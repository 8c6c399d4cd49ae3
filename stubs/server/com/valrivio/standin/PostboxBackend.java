/*
 * STAND-IN: not the real Postbox service. Answers the push-subscription calls the app makes after
 * sign-in (PostboxInterface.createSubscriber, createBatchSubscription) and keeps the notifications
 * sent to a path, by the app (sendNotification, e.g. call feedback) or by a service (chat), below
 * /api/v1/ at the server root as those paths are absolute. A notification to a user's entity path
 * queues a push with its retrieval id to the user's subscribers' push tokens, which the host hands
 * to the app (FCM's side, see StandInServer.takePushes); the app then fetches it (getPayload, below
 * /postbox/). Commands a user sends to their controller path go to the remote-controlled device
 * (RemoteDevice).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Postbox: subscribers (a client id with its push token, owned by the user who registered it) and
 * their subscriptions, in memory. A user may subscribe only to their own entity's notifications.
 */
final class PostboxBackend {

    private final Accounts mAccounts;
    private final Map<String, JsonObject> mSubscribers = new HashMap<>();
    /** retrieval id -> {"retrievalId", "sender", "path", "content"}, oldest first. */
    private final Map<String, JsonObject> mNotifications = new LinkedHashMap<>();
    /** push token -> the data messages due to it, oldest first. */
    private final Map<String, List<Map<String, String>>> mPushes = new HashMap<>();
    private RemoteDevice mController;
    private int mNextSubscription = 1;
    private int mNextNotification = 1;

    PostboxBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    /** The device that takes the commands sent to a user's controller path. */
    void setController(RemoteDevice controller) {
        mController = controller;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String userId = user.get("userId").getAsString();
        if (request.is("GET", "notifications", null)) {
            JsonObject notification = mNotifications.get(request.path.get(1));
            return notification == null || !("entities/user:" + userId).equals(notification.get("path").getAsString())
                    ? StandInServer.Reply.error(404, 404, "No such notification")
                    : StandInServer.Reply.data(notification);
        }
        if (request.is("POST", "v1", "subscribers")) {
            JsonObject body = request.json();
            if (!text(body, "clientId") || !text(body, "pushToken")) {
                return StandInServer.Reply.error(400, 400, "clientId and pushToken are needed");
            }
            JsonObject subscriber = new JsonObject();
            subscriber.add("clientId", body.get("clientId"));
            subscriber.add("pushToken", body.get("pushToken"));
            subscriber.addProperty("userId", userId);
            subscriber.add("subscriptions", new JsonArray());
            mSubscribers.put(body.get("clientId").getAsString(), subscriber);
            JsonObject answer = new JsonObject();
            answer.add("clientId", body.get("clientId"));
            answer.add("pushToken", body.get("pushToken"));
            return StandInServer.Reply.data(answer);
        }
        if (request.is("POST", "v1", "subscribers", null, "subscriptions-batch")
                && request.path.get(2).startsWith("clientId:")) {
            JsonObject subscriber = mSubscribers.get(request.path.get(2).substring("clientId:".length()));
            if (subscriber == null || !userId.equals(subscriber.get("userId").getAsString())) {
                return StandInServer.Reply.error(404, 404, "No such subscriber");
            }
            JsonElement body = request.body();
            if (body == null || !body.isJsonArray()) {
                return StandInServer.Reply.error(400, 400, "A list of subscriptions is needed");
            }
            JsonArray created = new JsonArray();
            for (JsonElement element : body.getAsJsonArray()) {
                JsonObject subscription = element.getAsJsonObject().deepCopy();
                if (!("entities/user:" + userId).equals(subscription.get("path").getAsString())) {
                    return StandInServer.Reply.error(403, 403, "Not your entity: " + subscription.get("path"));
                }
                subscription.addProperty("subscriptionId", "sub-" + mNextSubscription++);
                subscription.addProperty("active", true);
                created.add(subscription);
            }
            subscriber.getAsJsonArray("subscriptions").addAll(created.deepCopy());
            return StandInServer.Reply.data(created);
        }
        if (request.is("POST", "v1", "notifications")) {
            JsonObject body = request.json();
            if (!text(body, "path") || !body.has("content")) {
                return StandInServer.Reply.error(400, 400, "path and content are needed");
            }
            if (!("user:" + userId).equals(body.has("sender") ? body.get("sender").getAsString() : null)) {
                return StandInServer.Reply.error(403, 403, "Not your entity: " + body.get("sender"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("retrievalId", store(body));
            if (mController != null && body.get("path").getAsString().equals("entities/user:" + userId + "/controller")) {
                mController.command(userId, body.getAsJsonObject("content"));
            }
            return StandInServer.Reply.data(answer);
        }
        return StandInServer.Reply.error(404, 404, "No such postbox call");
    }

    /** A service's notification (e.g. "chat") to the user's entity path, with a push. */
    synchronized void notify(String userId, String sender, JsonObject content) {
        JsonObject notification = new JsonObject();
        notification.addProperty("sender", sender);
        notification.addProperty("path", "entities/user:" + userId);
        notification.add("content", content.deepCopy());
        store(notification);
    }

    /**
     * Keeps the notification under a new retrieval id; one to a user's entity path queues a push
     * carrying the retrieval id to each of the user's subscribers with a subscription.
     */
    private String store(JsonObject notification) {
        String retrievalId = "ntf-" + mNextNotification++;
        notification.addProperty("retrievalId", retrievalId);
        mNotifications.put(retrievalId, notification);
        for (JsonObject subscriber : mSubscribers.values()) {
            if (notification.get("path").getAsString().equals("entities/user:" + subscriber.get("userId").getAsString())
                    && subscriber.getAsJsonArray("subscriptions").size() > 0) {
                Map<String, String> data = new HashMap<>();
                data.put("retrievalId", retrievalId);
                data.put("sender", notification.get("sender").getAsString());
                mPushes.computeIfAbsent(subscriber.get("pushToken").getAsString(), k -> new ArrayList<>()).add(data);
            }
        }
        return retrievalId;
    }

    /** Whether a subscriber with this push token has a subscription. */
    synchronized boolean isSubscribed(String pushToken) {
        for (JsonObject subscriber : mSubscribers.values()) {
            if (pushToken.equals(subscriber.get("pushToken").getAsString())
                    && subscriber.getAsJsonArray("subscriptions").size() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The pushes due to the token, oldest first; they are handed out once. */
    synchronized List<Map<String, String>> takePushes(String pushToken) {
        List<Map<String, String>> pushes = mPushes.remove(pushToken);
        return pushes != null ? pushes : new ArrayList<>();
    }

    /** The notifications sent to a path, oldest first. */
    synchronized java.util.List<JsonObject> notifications(String path) {
        java.util.List<JsonObject> sent = new java.util.ArrayList<>();
        for (JsonObject notification : mNotifications.values()) {
            if (path.equals(notification.get("path").getAsString())) {
                sent.add(notification.deepCopy());
            }
        }
        return sent;
    }

    private static boolean text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty();
    }
}
