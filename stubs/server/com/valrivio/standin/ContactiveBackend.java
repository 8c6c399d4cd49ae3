/*
 * STAND-IN: not the real Contactive service. Answers the user-presenter call the app makes after
 * sign-in for accounts not on Rolodex (ContactiveInterface.getUserPresenter).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Contactive: the signed-in user's presenter. Every call needs a live Warden token. */
final class ContactiveBackend {

    private final Accounts mAccounts;

    ContactiveBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    StandInServer.Reply handle(StandInServer.Request request) {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("GET", "users", "me", "presenter")) {
            return StandInServer.Reply.data(presenter(user));
        }
        return StandInServer.Reply.error(404, 404, "No such contactive call");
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
