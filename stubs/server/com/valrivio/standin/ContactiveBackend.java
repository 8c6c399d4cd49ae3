/*
 * STAND-IN: not the real Contactive service. Answers the app's ContactiveInterface calls for
 * accounts not on Rolodex: the user presenter, the user's contacts by revision, contact uploads and
 * edits of the user's own record.
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/** Contactive: the signed-in user's presenter. Every call needs a live Warden token. */
final class ContactiveBackend {

    private final Accounts mAccounts;
    private final ContactStore mContacts;

    ContactiveBackend(Accounts accounts, ContactStore contacts) {
        mAccounts = accounts;
        mContacts = contacts;
    }

    StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("GET", "users", "me", "presenter")) {
            return StandInServer.Reply.data(presenter(user));
        }
        if (request.is("GET", "users", "me", "contacts", "revisions", null)) {
            JsonArray contacts = new JsonArray();
            for (JsonObject contact : mContacts.since(user, Long.parseLong(request.path.get(4)))) {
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

    /** The user's devices as Citadel registered them; no connected services. */
    private JsonObject presenter(JsonObject user) {
        JsonArray devices = new JsonArray();
        for (JsonObject device : mAccounts.devices(user)) {
            JsonObject presented = new JsonObject();
            presented.add("deviceId", device.get("deviceId"));
            presented.add("deviceType", device.get("deviceType"));
            presented.add("name", device.get("name"));
            devices.add(presented);
        }
        JsonObject presenterUser = new JsonObject();
        presenterUser.add("services", new JsonArray());
        presenterUser.add("devices", devices);
        JsonObject capabilities = new JsonObject();
        capabilities.add("services", new JsonArray());
        JsonObject presenter = new JsonObject();
        presenter.add("user", presenterUser);
        presenter.add("capabilities", capabilities);
        return presenter;
    }
}
