/*
 * STAND-IN: not the real presence service. Answers the presence calls the app makes around
 * sign-in: this device's session (create, renew), the user's presence preference and the presence
 * that follows from it.
 */
package com.valrivio.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Presence: sessions by id and a preference per user, in memory. Every call needs a live token. */
final class PresenceBackend {

    private final Accounts mAccounts;
    private final Map<String, JsonObject> mSessions = new HashMap<>();
    private final Map<String, JsonObject> mPreferences = new HashMap<>();
    private int mNextSession = 1;

    PresenceBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String entityId = "user:" + user.get("userId").getAsString();
        if (request.is("POST", "entities", "me", "sessions")) {
            JsonObject session = request.json();
            session.addProperty("id", "ses-" + mNextSession++);
            return StandInServer.Reply.data(store(entityId, session));
        }
        if (request.is("PUT", "entities", "me", "sessions", null)) {
            JsonObject known = mSessions.get(request.path.get(3));
            if (known == null || !entityId.equals(known.get("entityId").getAsString())) {
                return StandInServer.Reply.error(404, 404, "No such session");
            }
            JsonObject session = request.json();
            session.addProperty("id", request.path.get(3));
            return StandInServer.Reply.data(store(entityId, session));
        }
        if (request.is("GET", "entities", "me", "preference")) {
            return StandInServer.Reply.data(tagged(mPreferences.computeIfAbsent(entityId, PresenceBackend::available)));
        }
        if (request.is("GET", "entities", "me", "presence")) {
            // The presence follows the preference: its status, and its do-not-disturb as a tag.
            JsonObject preference = tagged(mPreferences.computeIfAbsent(entityId, PresenceBackend::available));
            JsonObject presence = new JsonObject();
            presence.addProperty("entityId", entityId);
            presence.add("status", preference.get("status"));
            presence.add("tags", preference.get("tags"));
            return StandInServer.Reply.data(presence);
        }
        if (request.is("PATCH", "entities", "me", "preference")) {
            // The fields sent replace the stored ones; the others stay.
            JsonObject preference = mPreferences.computeIfAbsent(entityId, PresenceBackend::available);
            for (Map.Entry<String, com.google.gson.JsonElement> field : request.json().entrySet()) {
                if (!field.getKey().equals("entityId")) {
                    preference.add(field.getKey(), field.getValue());
                }
            }
            return StandInServer.Reply.data(preference.deepCopy());
        }
        return StandInServer.Reply.error(404, 404, "No such presence call");
    }

    /** Stores the session as the user's, with the time of this heartbeat. */
    private JsonObject store(String entityId, JsonObject session) {
        session.addProperty("entityId", entityId);
        session.addProperty("heartbeat", System.currentTimeMillis());
        mSessions.put(session.get("id").getAsString(), session);
        return session.deepCopy();
    }

    /** A copy of the preference with its tags: "dnd" while do-not-disturb is on. */
    private static JsonObject tagged(JsonObject preference) {
        JsonObject copy = preference.deepCopy();
        com.google.gson.JsonArray tags = new com.google.gson.JsonArray();
        if (copy.has("doNotDisturb") && copy.get("doNotDisturb").getAsBoolean()) {
            tags.add("dnd");
        }
        copy.add("tags", tags);
        return copy;
    }

    /** A user who set nothing yet is available. */
    private static JsonObject available(String entityId) {
        JsonObject preference = new JsonObject();
        preference.addProperty("entityId", entityId);
        preference.addProperty("status", "available");
        return preference;
    }
}
