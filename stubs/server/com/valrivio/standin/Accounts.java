/*
 * STAND-IN: not the real backend. In-memory accounts, tokens and devices of the stand-in server.
 */
package com.valrivio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The backend's state, shared by the backends; every method is synchronized. */
final class Accounts {

    /** How long an issued token stays valid. */
    static final long TOKEN_LIFETIME_MS = 12L * 60 * 60 * 1000;

    private final Set<String> mClientKeys = new HashSet<>();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, Grant> mGrants = new HashMap<>();
    private final Map<String, List<JsonObject>> mDevices = new HashMap<>();
    private int mNextDevice = 7001;

    /** A token issued to a user. */
    static final class Grant {
        final String token;
        final String accountName;
        final String authSessionId;
        final long cacheUntil;

        Grant(String token, String accountName, String authSessionId, long cacheUntil) {
            this.token = token;
            this.accountName = accountName;
            this.authSessionId = authSessionId;
            this.cacheUntil = cacheUntil;
        }
    }

    private final JsonObject mSeed;

    Accounts(JsonObject seed) {
        mSeed = seed;
        for (JsonElement key : seed.getAsJsonArray("clientKeys")) {
            mClientKeys.add(key.getAsString());
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            mUsers.put(copy.get("accountName").getAsString().toLowerCase(Locale.ROOT), copy);
        }
    }

    /** A top-level entry of the seed file that is not about users (a copy), or null. */
    synchronized JsonElement seed(String key) {
        return mSeed.has(key) ? mSeed.get(key).deepCopy() : null;
    }

    synchronized boolean isClientKey(String key) {
        return key != null && mClientKeys.contains(key);
    }

    /** The user with this account name (any case), or null. */
    synchronized JsonObject user(String accountName) {
        return accountName == null ? null : mUsers.get(accountName.toLowerCase(Locale.ROOT));
    }

    /** The user with this user id, or null. */
    synchronized JsonObject userById(String userId) {
        for (JsonObject user : mUsers.values()) {
            if (user.get("userId").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** A new guest user (invited, no password) with the next free user id. */
    synchronized JsonObject addGuest(String email, String firstName, String lastName) {
        int userId = 200001;
        while (userById(String.valueOf(userId)) != null) {
            userId++;
        }
        JsonObject guest = com.google.gson.JsonParser.parseString("{\"options\": [{\"originName\": \"application_invitation\"}],"
                + " \"profile\": {\"name\": {}}}").getAsJsonObject();
        guest.addProperty("accountName", email);
        guest.addProperty("userId", String.valueOf(userId));
        guest.getAsJsonObject("profile").addProperty("userId", String.valueOf(userId));
        guest.getAsJsonObject("profile").addProperty("email", email);
        JsonObject name = guest.getAsJsonObject("profile").getAsJsonObject("name");
        name.addProperty("firstName", firstName);
        name.addProperty("lastName", lastName);
        name.addProperty("fullName", firstName + " " + lastName);
        mUsers.put(email.toLowerCase(Locale.ROOT), guest);
        return guest;
    }

    /** Issues a fresh token to the user. */
    synchronized Grant issue(JsonObject user) {
        Grant grant = new Grant("tok-" + UUID.randomUUID(), user.get("accountName").getAsString(),
                "as-" + UUID.randomUUID(), System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        mGrants.put(grant.token, grant);
        return grant;
    }

    /** The live grant of this token; null when unknown, revoked or expired. */
    synchronized Grant grant(String token) {
        Grant grant = token == null ? null : mGrants.get(token);
        if (grant != null && grant.cacheUntil < System.currentTimeMillis()) {
            mGrants.remove(token);
            return null;
        }
        return grant;
    }

    synchronized void revoke(String token) {
        mGrants.remove(token);
    }

    /** Every seeded user (the stored records). */
    synchronized List<JsonObject> users() {
        return new ArrayList<>(mUsers.values());
    }

    /** The user a live token was issued to, or null. */
    synchronized JsonObject userOfToken(String token) {
        Grant grant = grant(token);
        return grant == null ? null : user(grant.accountName);
    }

    /**
     * Registers a device for the user, or updates the user's device with the body's deviceId.
     * Returns the stored device.
     */
    synchronized JsonObject registerDevice(JsonObject user, JsonObject device) {
        List<JsonObject> devices = mDevices.computeIfAbsent(user.get("userId").getAsString(), k -> new ArrayList<>());
        String deviceId = device.has("deviceId") && !device.get("deviceId").isJsonNull()
                ? device.get("deviceId").getAsString() : null;
        JsonObject stored = null;
        for (JsonObject existing : devices) {
            if (existing.get("deviceId").getAsString().equals(deviceId)) {
                stored = existing;
            }
        }
        if (stored == null) {
            stored = new JsonObject();
            // Citadel device ids are decimal numbers (the app parses them as long).
            stored.addProperty("deviceId", String.valueOf(mNextDevice++));
            devices.add(stored);
        }
        for (String field : new String[] {"phoneNumber", "deviceType", "name"}) {
            stored.add(field, device.has(field) ? device.get(field) : null);
        }
        // The last registered device is the one the options are worked out for.
        devices.remove(stored);
        devices.add(stored);
        return stored.deepCopy();
    }

    /** The user's devices, the most recently registered last. */
    synchronized List<JsonObject> devices(JsonObject user) {
        return new ArrayList<>(mDevices.getOrDefault(user.get("userId").getAsString(), new ArrayList<>()));
    }
}
