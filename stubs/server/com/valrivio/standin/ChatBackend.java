/*
 * STAND-IN: not the real chat service. Answers the conversation list the app reads after sign-in
 * (ChatInterface.getConversations) and keeps who reacted with what to a message
 * (ChatInterface.changeReactions) and the tags put on messages (ChatInterface.addTag).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Chat: each user's conversations, kept in memory (none for a new user). */
final class ChatBackend {

    private final Accounts mAccounts;
    private final Map<String, JsonArray> mConversations = new HashMap<>();
    /** "conversationId/messageId" -> emoji alias -> user ids that reacted with it. */
    private final Map<String, Map<String, Set<String>>> mReactions = new HashMap<>();
    /** "conversationId/messageId" -> tags ({"entityId", "tag"}) in the order they were added. */
    private final Map<String, JsonArray> mTags = new HashMap<>();

    ChatBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("GET", "conversations")) {
            JsonObject results = new JsonObject();
            results.add("results", mConversations.computeIfAbsent(user.get("userId").getAsString(),
                    k -> new JsonArray()).deepCopy());
            return StandInServer.Reply.data(results);
        }
        if (request.is("PATCH", "conversations", null, "messages", null, "reactions")) {
            return changeReaction(user.get("userId").getAsString(),
                    request.path.get(1) + "/" + request.path.get(3), request.body());
        }
        if (request.is("POST", "conversations", null, "messages", null, "tags")) {
            return addTag(request.path.get(1) + "/" + request.path.get(3), request.body());
        }
        return StandInServer.Reply.error(404, 404, "No such chat call");
    }

    /** Adds or removes the user's reaction {"alias", "operation": "add"|"remove"}; answers the message's reactions. */
    private StandInServer.Reply changeReaction(String userId, String messageKey, JsonElement body) {
        JsonObject change = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        String alias = change != null && change.has("alias") ? change.get("alias").getAsString() : "";
        String operation = change != null && change.has("operation") ? change.get("operation").getAsString() : "";
        if (alias.isEmpty() || !(operation.equals("add") || operation.equals("remove"))) {
            return StandInServer.Reply.error(400, 400, "alias and operation add|remove are required");
        }
        Map<String, Set<String>> reactions = mReactions.computeIfAbsent(messageKey, k -> new LinkedHashMap<>());
        if (operation.equals("add")) {
            reactions.computeIfAbsent(alias, k -> new LinkedHashSet<>()).add(userId);
        } else {
            Set<String> users = reactions.get(alias);
            if (users == null || !users.remove(userId)) {
                return StandInServer.Reply.error(409, 409, "No such reaction of this user");
            }
            if (users.isEmpty()) {
                reactions.remove(alias);
            }
        }
        JsonArray list = new JsonArray();
        reactions.forEach((name, users) -> {
            JsonObject reaction = new JsonObject();
            reaction.addProperty("alias", name);
            reaction.addProperty("count", users.size());
            list.add(reaction);
        });
        JsonObject result = new JsonObject();
        result.add("reactions", list);
        return StandInServer.Reply.data(result);
    }

    /** Puts {"entityId", "tag"} on the message once; answers all of the message's tags. */
    private StandInServer.Reply addTag(String messageKey, JsonElement body) {
        JsonObject tag = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        if (tag == null || !tag.has("entityId") || tag.get("entityId").isJsonNull()
                || !tag.has("tag") || tag.get("tag").getAsString().isEmpty()) {
            return StandInServer.Reply.error(400, 400, "entityId and tag are required");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("entityId", tag.get("entityId").getAsString());
        entry.addProperty("tag", tag.get("tag").getAsString());
        JsonArray tags = mTags.computeIfAbsent(messageKey, k -> new JsonArray());
        if (!tags.contains(entry)) {
            tags.add(entry);
        }
        JsonObject results = new JsonObject();
        results.add("results", tags.deepCopy());
        return StandInServer.Reply.data(results);
    }
}
