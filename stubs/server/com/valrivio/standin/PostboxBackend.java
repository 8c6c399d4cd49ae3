/*
 * STAND-IN: not the real Postbox service. Answers the push-subscription calls the app makes after
 * sign-in (PostboxInterface.createSubscriber, createBatchSubscription), below /api/v1/ at the
 * server root as those paths are absolute; keeps the notifications sent to a user, whose payload the
 * app fetches by retrieval id (getPayload, below /postbox/), and the pushes due to each subscriber's
 * push token, which the host hands to the app (FCM's side, see StandInServer.takePushes).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Postbox: subscribers (a client id with its push token, owned by the user who registered it) and
 * their subscriptions, in memory. A user may subscribe only to their own entity's notifications.
 */
final class PostboxBackend {

    private final Accounts mAccounts;
    private final Map<String, JsonObject> mSubscribers = new HashMap<>();
    /** retrieval id -> {"retrievalId", "sender", "payload"}. */
    private final Map<String, JsonObject> mNotifications = new HashMap<>();
    /** push token -> the data messages due to it, oldest first. */
    private final Map<String, List<Map<String, String>>> mPushes = new HashMap<>();
    private int mNextSubscription = 1;
    private int mNextNotification = 1;

    PostboxBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String userId = user.get("userId").getAsString();
        if (request.is("GET", "notifications", null)) {
            JsonObject notification = mNotifications.get(request.path.get(1));
            return notification == null || !userId.equals(notification.get("userId").getAsString())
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
        return StandInServer.Reply.error(404, 404, "No such postbox call");
    }

    /**
     * Keeps a notification of the sender for the user and queues a push carrying its retrieval id
     * to each of the user's subscribers with an active subscription.
     */
    synchronized void notify(String userId, String sender, JsonObject payload) {
        String retrievalId = "n-" + mNextNotification++;
        JsonObject notification = new JsonObject();
        notification.addProperty("retrievalId", retrievalId);
        notification.addProperty("sender", sender);
        notification.addProperty("userId", userId);
        notification.add("payload", payload.deepCopy());
        mNotifications.put(retrievalId, notification);
        for (JsonObject subscriber : mSubscribers.values()) {
            if (userId.equals(subscriber.get("userId").getAsString())
                    && subscriber.getAsJsonArray("subscriptions").size() > 0) {
                Map<String, String> data = new HashMap<>();
                data.put("retrievalId", retrievalId);
                data.put("sender", sender);
                mPushes.computeIfAbsent(subscriber.get("pushToken").getAsString(), k -> new ArrayList<>()).add(data);
            }
        }
    }

    /** The pushes due to the token, oldest first; they are handed out once. */
    synchronized List<Map<String, String>> takePushes(String pushToken) {
        List<Map<String, String>> pushes = mPushes.remove(pushToken);
        return pushes != null ? pushes : new ArrayList<>();
    }

    private static boolean text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty();
    }
}
