/*
 * STAND-IN: not the real Contactive service. Answers the app's ContactiveInterface calls for
 * accounts not on Rolodex: the user presenter, the user's contacts by revision (a first sync also
 * brings the company directory, the stand-in's other users with their chat accounts), contact uploads and
 * edits of the user's own record; and serves the page where the user connects a calendar to the
 * profile (the settings' connected accounts).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Contactive: the signed-in user's presenter. Every call needs a live Warden token (the connect
 * page's own links carry it as access_token). Any user may connect the two calendar services.
 */
final class ContactiveBackend {

    private static final String[] CALENDARS = {"googleCalendar", "office365Calendar"};

    private final Accounts mAccounts;
    /** User id -> the services the user connected. */
    private final Map<String, Set<String>> mConnected = new HashMap<>();
    private final ContactStore mContacts;

    ContactiveBackend(Accounts accounts, ContactStore contacts) {
        mAccounts = accounts;
        mContacts = contacts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        String token = request.bearer != null ? request.bearer : request.param("access_token");
        JsonObject user = mAccounts.userOfToken(token);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("GET", "users", "me", "presenter")) {
            return StandInServer.Reply.data(presenter(user));
        }
        if (request.is("GET", "users", "me", "contacts", "revisions", null)) {
            JsonArray contacts = new JsonArray();
            long since = Long.parseLong(request.path.get(4));
            if (since <= 0) {
                contacts.addAll(directory(user));
            }
            for (JsonObject contact : mContacts.since(user, since)) {
                contacts.add(contact);
            }
            JsonObject revisions = new JsonObject();
            revisions.addProperty("revision", mContacts.revision());
            revisions.add("contacts", contacts);
            return StandInServer.Reply.data(revisions);
        }
        if (request.is("POST", "users", "me", "contacts")) {
            JsonArray stored = new JsonArray();
            JsonElement body = request.body();
            if (body != null && body.isJsonArray()) {
                for (JsonElement contact : body.getAsJsonArray()) {
                    stored.add(mContacts.put(user, contact.getAsJsonObject()));
                }
            }
            return StandInServer.Reply.data(stored);
        }
        if (request.is("POST", "users", "me", "profile")) {
            return editProfile(user, request.json());
        }
        Set<String> connected = mConnected.computeIfAbsent(user.get("userId").getAsString(), id -> new LinkedHashSet<>());
        if (request.is("GET", "services", "connect", null)) {
            for (String calendar : CALENDARS) {
                if (calendar.equals(request.path.get(2))) {
                    connected.add(calendar);
                }
            }
        }
        if (request.is("GET", "services", "connect") || request.is("GET", "services", "connect", null)) {
            StringBuilder page = new StringBuilder("<html><body><h1>Connected accounts</h1><ul>");
            for (String calendar : CALENDARS) {
                page.append("<li>").append(calendar).append(connected.contains(calendar) ? ": connected"
                        : " <a href=\"/contactive/services/connect/" + calendar + "?access_token=" + token + "\">Connect</a>")
                        .append("</li>");
            }
            return StandInServer.Reply.bytes(page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8),
                    "text/html; charset=utf-8");
        }
        return StandInServer.Reply.error(404, 404, "No such contactive call");
    }

    /** Takes the user's own record: name, first number and work. A record without a name is refused. */
    private StandInServer.Reply editProfile(JsonObject user, JsonObject contact) {
        if (!contact.has("name") || !contact.get("name").isJsonObject()) {
            return StandInServer.Reply.error(400, 400, "A name is required");
        }
        JsonObject profile = user.getAsJsonObject("profile");
        profile.add("name", RolodexBackend.withFullName(contact.getAsJsonObject("name")));
        JsonElement phones = contact.get("phones");
        profile.add("phoneNumber", phones != null && phones.isJsonArray() && phones.getAsJsonArray().size() > 0
                ? phones.getAsJsonArray().get(0).getAsJsonObject().get("original") : null);
        profile.add("works", contact.get("works"));
        return StandInServer.Reply.data(new JsonPrimitive(true));
    }

    /** The user's devices as Citadel registered them and the calendars the user connected. */
    /**
     * The company directory that a first sync brings: the stand-in's other users, each with the
     * chat account that lets the app write to or add them.
     */
    private JsonArray directory(JsonObject user) {
        JsonArray directory = new JsonArray();
        for (JsonObject other : mAccounts.users()) {
            JsonObject profile = other.getAsJsonObject("profile");
            if (profile == null || other.get("userId").equals(user.get("userId"))) {
                continue;
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("originName", "organization");
            contact.addProperty("originItemId", "directory-" + other.get("userId").getAsString());
            contact.addProperty("groupId", other.get("userId").getAsLong());
            contact.addProperty("contactType", "single");
            contact.add("name", profile.get("name"));
            contact.add("emails", entry("address", other.get("accountName")));
            if (profile.has("phoneNumber")) {
                contact.add("phones", entry("original", profile.get("phoneNumber")));
            }
            contact.addProperty("ngChatId", "user:" + other.get("userId").getAsString());
            directory.add(contact);
        }
        return directory;
    }

    /** A one-item list of a work phone or e-mail address from the directory. */
    private static JsonArray entry(String field, JsonElement value) {
        JsonObject item = new JsonObject();
        item.addProperty("source", "organization");
        item.add(field, value);
        item.addProperty("type", "work");
        JsonArray items = new JsonArray();
        items.add(item);
        return items;
    }

    private JsonObject presenter(JsonObject user) {
        JsonArray devices = new JsonArray();
        for (JsonObject device : mAccounts.devices(user)) {
            JsonObject presented = new JsonObject();
            presented.add("deviceId", device.get("deviceId"));
            presented.add("deviceType", device.get("deviceType"));
            presented.add("name", device.get("name"));
            devices.add(presented);
        }
        JsonArray services = new JsonArray();
        JsonArray allowed = new JsonArray();
        Set<String> connected = mConnected.getOrDefault(user.get("userId").getAsString(), new LinkedHashSet<>());
        for (int i = 0; i < CALENDARS.length; i++) {
            JsonObject service = new JsonObject();
            service.addProperty("serviceName", CALENDARS[i]);
            allowed.add(service.deepCopy());
            if (connected.contains(CALENDARS[i])) {
                service.addProperty("serviceId", i + 1);
                services.add(service);
            }
        }
        JsonObject presenterUser = new JsonObject();
        presenterUser.add("services", services);
        presenterUser.add("devices", devices);
        JsonObject capabilities = new JsonObject();
        capabilities.add("services", allowed);
        JsonObject presenter = new JsonObject();
        presenter.add("user", presenterUser);
        presenter.add("capabilities", capabilities);
        return presenter;
    }
}
