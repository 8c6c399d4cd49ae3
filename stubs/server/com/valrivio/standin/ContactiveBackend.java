/*
 * STAND-IN: not the real Contactive service. Answers the user-presenter call the app makes after
 * sign-in for accounts not on Rolodex (ContactiveInterface.getUserPresenter), and serves the page
 * where the user connects a calendar to the profile (the settings' connected accounts).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    ContactiveBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) {
        String token = request.bearer != null ? request.bearer : request.param("access_token");
        JsonObject user = mAccounts.userOfToken(token);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("GET", "users", "me", "presenter")) {
            return StandInServer.Reply.data(presenter(user));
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
            return StandInServer.Reply.page(page.append("</ul></body></html>").toString());
        }
        return StandInServer.Reply.error(404, 404, "No such contactive call");
    }

    /** The user's devices as Citadel registered them and the calendars the user connected. */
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
