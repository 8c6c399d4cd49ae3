/*
 * STAND-IN: not the real Warden sign-in service. Answers the calls of the app's WardenInterface.
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Warden: sign-in options per account, password sign-in issuing tokens, token checks and removal.
 * Requests carry the app's client key (or, for token calls, a live token) as bearer token; the
 * browser sign-in page takes the client key as access_token query parameter.
 */
final class WardenBackend {

    private final Accounts mAccounts;

    WardenBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (request.is("GET", "users", null, "auth", "options", null, "redirect")) {
            return redirect(request.path.get(1), request.path.get(4), request.query);
        }
        boolean clientKnown = mAccounts.isClientKey(request.bearer) || mAccounts.grant(request.bearer) != null;
        if (!clientKnown) {
            return StandInServer.Reply.error(401, 401, "Unknown client");
        }
        if (request.is("GET", "users", null, "auth", "options")) {
            return options(request.path.get(1));
        }
        if (request.is("POST", "users", null, "auth", "options", null)) {
            return signIn(request.path.get(1), request.path.get(4), request.json());
        }
        if (request.is("GET", "tokens", null)) {
            Accounts.Grant grant = mAccounts.grant(request.path.get(1));
            return grant == null ? StandInServer.Reply.error(401, 401, "Invalid or expired token")
                    : StandInServer.Reply.data(data(mAccounts.user(grant.accountName), grant));
        }
        if (request.is("DELETE", "tokens", null)) {
            Accounts.Grant grant = mAccounts.grant(request.path.get(1));
            if (grant == null) {
                return StandInServer.Reply.error(401, 401, "Invalid or expired token");
            }
            mAccounts.revoke(grant.token);
            return StandInServer.Reply.data(data(mAccounts.user(grant.accountName), grant));
        }
        return StandInServer.Reply.error(404, 404, "No such warden call");
    }

    /**
     * {"options": [{optionId, mode, originName}]}; an unknown account is refused like a bad login, an
     * account seeded with an "outage" message gets a 500 with that message.
     */
    private StandInServer.Reply options(String accountName) {
        JsonObject user = mAccounts.user(accountName);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Unknown account");
        }
        if (user.has("outage")) {
            // A seeded record whose directory is down: the server error the app must cope with.
            return StandInServer.Reply.error(500, 500, user.get("outage").getAsString());
        }
        JsonObject options = new JsonObject();
        options.add("options", user.getAsJsonArray("options").deepCopy());
        return StandInServer.Reply.data(options);
    }

    /** Checks the password against the account's basic option and issues a fresh token. */
    private StandInServer.Reply signIn(String accountName, String optionId, JsonObject body) {
        JsonObject user = mAccounts.user(accountName);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Unknown account");
        }
        JsonObject option = option(user.getAsJsonArray("options"), optionId);
        if (option == null) {
            return StandInServer.Reply.error(404, 404, "No option " + optionId + " for this account");
        }
        if (!"basic".equals(option.get("mode").getAsString())) {
            return StandInServer.Reply.error(400, 400, "This option signs in through the browser");
        }
        JsonElement password = user.get("password");
        JsonElement given = body.get("password");
        if (password == null || password.isJsonNull() || given == null || given.isJsonNull()
                || !password.getAsString().equals(given.getAsString())) {
            return StandInServer.Reply.error(401, 401, "Wrong account name or password");
        }
        return StandInServer.Reply.data(data(user, mAccounts.issue(user)));
    }

    /**
     * The browser sign-in page of a delegated option: the stand-in plays the identity provider with
     * the user already signed in there, so it issues a fresh token at once and redirects the
     * browser to redirectUri?token=..., the app's deep link.
     */
    private StandInServer.Reply redirect(String accountName, String optionId, String query) {
        if (!mAccounts.isClientKey(queryParameter(query, "access_token"))) {
            return StandInServer.Reply.error(401, 401, "Unknown client");
        }
        String redirectUri = queryParameter(query, "redirectUri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            return StandInServer.Reply.error(400, 400, "Missing redirectUri");
        }
        JsonObject user = mAccounts.user(accountName);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Unknown account");
        }
        JsonObject option = option(user.getAsJsonArray("options"), optionId);
        if (option == null || !"delegated".equals(option.get("mode").getAsString())) {
            return StandInServer.Reply.error(404, 404, "No browser option " + optionId + " for this account");
        }
        String token = mAccounts.issue(user).token;
        return StandInServer.Reply.redirect(redirectUri + "?token=" + URLEncoder.encode(token, StandardCharsets.UTF_8));
    }

    /** The decoded value of a query parameter, or null. */
    private static String queryParameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    private static JsonObject option(JsonArray options, String optionId) {
        for (JsonElement option : options) {
            if (option.getAsJsonObject().get("optionId").getAsString().equals(optionId)) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** Warden's answer for a grant: {grant: {token, cacheUntil, authSessionId}, entity: {...}}. */
    private static JsonObject data(JsonObject user, Accounts.Grant grant) {
        JsonObject grantJson = new JsonObject();
        grantJson.addProperty("token", grant.token);
        grantJson.addProperty("cacheUntil", grant.cacheUntil);
        grantJson.addProperty("authSessionId", grant.authSessionId);
        JsonObject origin = new JsonObject();
        origin.addProperty("id", user.get("accountName").getAsString());
        origin.addProperty("idpUserId", user.get("accountName").getAsString());
        origin.addProperty("source", user.getAsJsonArray("options").get(0).getAsJsonObject()
                .get("originName").getAsString());
        JsonObject entity = new JsonObject();
        entity.addProperty("userId", user.get("userId").getAsString());
        entity.addProperty("tenantKey", user.get("tenantKey").getAsString());
        entity.add("origin", origin);
        JsonObject data = new JsonObject();
        data.add("grant", grantJson);
        data.add("entity", entity);
        return data;
    }
}
