/*
 * STAND-IN: not the real Rolodex service. Answers the app's RolodexInterface calls: the
 * organization directory (the stand-in's users), devices and the contacts they upload, contact
 * search, pictures and the guest's own record.
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Rolodex: the organization directory and the user's contacts. Every call needs a live Warden token. */
final class RolodexBackend {

    private final Accounts mAccounts;
    private final ContactStore mContacts;
    /** Device ids by user id and client id. */
    private final Map<String, Long> mDevices = new HashMap<>();
    private long mNextDevice = 1;

    RolodexBackend(Accounts accounts, ContactStore contacts) {
        mAccounts = accounts;
        mContacts = contacts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String userId = user.get("userId").getAsString();
        if (request.is("GET", "organizations", null, "user", null)) {
            JsonObject found = directoryUser(user, request.path.get(3));
            return found != null ? StandInServer.Reply.data(found.getAsJsonObject("profile").deepCopy())
                    : StandInServer.Reply.error(404, 404, "No such user in this organization");
        }
        if (request.is("GET", "organizations", null, "contacts", null)) {
            return StandInServer.Reply.data(directory(request.path.get(3)));
        }
        if (request.is("GET", "organizations", null, "users", "me", "sources", "contacts", "search")) {
            JsonArray contacts = new JsonArray();
            for (JsonObject contact : mContacts.search(user, queryParameter(request, "q"))) {
                contacts.add(toRolodex(contact));
            }
            JsonObject response = new JsonObject();
            response.add("contacts", contacts);
            return StandInServer.Reply.data(response);
        }
        if (request.is("POST", "users", userId, "devices")) {
            String clientId = request.json().get("clientId").getAsString();
            long deviceId = mDevices.computeIfAbsent(userId + "/" + clientId, k -> mNextDevice++);
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", deviceId);
            device.addProperty("clientId", clientId);
            return StandInServer.Reply.data(device);
        }
        if (request.is("POST", "users", userId, "devices", null, "contacts")) {
            return upload(user, deviceOf(request), request.body());
        }
        if (request.is("DELETE", "users", userId, "devices", null, "contacts")) {
            return StandInServer.Reply.data(new JsonPrimitive(mContacts.deleteDevice(user, deviceOf(request))));
        }
        if (request.is("DELETE", "users", userId, "devices", null, "contact", null)) {
            return mContacts.delete(user, Long.parseLong(request.path.get(5)))
                    ? StandInServer.Reply.data(new JsonPrimitive(true))
                    : StandInServer.Reply.error(404, 404, "No such contact");
        }
        if (request.is("POST", "organizations", "mine", "contacts", userId, "pictures")) {
            user.getAsJsonObject("profile").addProperty("pictureBytes", request.bytes().length);
            return StandInServer.Reply.data(new JsonObject());
        }
        if (request.is("POST", "organizations", "mine", "contacts", userId)) {
            JsonObject contact = request.json();
            JsonObject profile = user.getAsJsonObject("profile");
            if (contact.has("name")) {
                profile.add("name", withFullName(contact.getAsJsonObject("name")));
            }
            JsonElement phones = contact.get("phones");
            profile.add("phoneNumber", phones != null && phones.isJsonArray() && phones.getAsJsonArray().size() > 0
                    ? phones.getAsJsonArray().get(0).getAsJsonObject().get("original") : null);
            profile.add("works", contact.get("works"));
            return StandInServer.Reply.data(contact);
        }
        return StandInServer.Reply.error(404, 404, "No such rolodex call");
    }

    /** The user's own record for "me" or their id, else the stand-in user with that id. */
    private JsonObject directoryUser(JsonObject user, String userId) {
        if ("me".equals(userId)) {
            return user;
        }
        for (JsonObject other : mAccounts.users()) {
            if (other.has("profile") && other.get("userId").getAsString().equals(userId)) {
                return other;
            }
        }
        return null;
    }

    /** The stand-in's users whose name contains the query, as directory contacts. */
    private JsonArray directory(String query) {
        JsonArray found = new JsonArray();
        for (JsonObject other : mAccounts.users()) {
            JsonObject profile = other.getAsJsonObject("profile");
            if (profile == null || !profile.getAsJsonObject("name").get("fullName").getAsString()
                    .toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                continue;
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("contactId", Long.parseLong(other.get("userId").getAsString()));
            contact.addProperty("origin", "organization");
            contact.add("name", profile.get("name"));
            contact.addProperty("ngChatId", "user:" + other.get("userId").getAsString());
            contact.add("phoneNumber", profile.get("phoneNumber"));
            contact.add("department", profile.get("department"));
            found.add(contact);
        }
        return found;
    }

    /**
     * Stores the device's contacts; answers them with their contact ids. A contact with a number of
     * fewer than 6 or more than 15 digits is refused, and then none is stored.
     */
    private StandInServer.Reply upload(JsonObject user, long deviceId, JsonElement body) {
        JsonArray stored = new JsonArray();
        if (body != null && body.isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray()) {
                JsonElement phones = element.getAsJsonObject().get("phones");
                for (JsonElement phone : phones != null && phones.isJsonArray() ? phones.getAsJsonArray() : new JsonArray()) {
                    int digits = phone.getAsJsonObject().get("original").getAsString().replaceAll("[^0-9]", "").length();
                    if (digits < 6 || digits > 15) {
                        return StandInServer.Reply.error(400, 400, "Invalid phone number");
                    }
                }
            }
            for (JsonElement element : body.getAsJsonArray()) {
                JsonObject contact = element.getAsJsonObject();
                JsonObject record = new JsonObject();
                record.add("originName", contact.get("origin"));
                record.add("name", contact.get("name"));
                record.add("phones", contact.get("phones"));
                record.add("pictures", contact.get("pictures"));
                record.addProperty("groupId", contact.has("contactId") ? contact.get("contactId").getAsLong() : 0);
                record.addProperty("deviceId", deviceId);
                stored.add(toRolodex(mContacts.put(user, record)));
            }
        }
        return StandInServer.Reply.data(stored);
    }

    /** The name with its "fullName": first and last name joined. */
    static JsonObject withFullName(JsonObject name) {
        JsonObject copy = name.deepCopy();
        StringBuilder full = new StringBuilder();
        for (String part : new String[] {"firstName", "lastName"}) {
            JsonElement value = name.get(part);
            if (value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
                full.append(full.length() > 0 ? " " : "").append(value.getAsString());
            }
        }
        copy.addProperty("fullName", full.toString());
        return copy;
    }

    private static JsonObject toRolodex(JsonObject record) {
        JsonObject contact = new JsonObject();
        contact.add("contactId", record.get("groupId"));
        contact.add("origin", record.get("originName"));
        contact.add("name", record.get("name"));
        contact.add("phones", record.get("phones"));
        contact.add("pictures", record.get("pictures"));
        return contact;
    }

    private static long deviceOf(StandInServer.Request request) {
        return Long.parseLong(request.path.get(3));
    }

    private static String queryParameter(StandInServer.Request request, String name) {
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
