/*
 * STAND-IN: not the real chat service. Answers the conversation list the app reads after sign-in
 * (ChatInterface.getConversations).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** Chat: each user's conversations, kept in memory (none for a new user). */
final class ChatBackend {

    private final Accounts mAccounts;
    private final Map<String, JsonArray> mConversations = new HashMap<>();

    ChatBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) {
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
        return StandInServer.Reply.error(404, 404, "No such chat call");
    }
}
