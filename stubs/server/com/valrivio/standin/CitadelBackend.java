/*
 * STAND-IN: not the real Citadel service. Answers the calls of the app's CitadelInterface that the
 * sign-in and sync paths make: device registration, ping and account options; the call log and
 * voicemails (CallHistoryBackend) and the anchor numbers (AnchorBackend).
 */
package com.valrivio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Citadel: the signed-in user's telephony account. Every call needs a live Warden token.
 */
final class CitadelBackend {

    /** Error code: the account has no provisioning profile. */
    static final int MISSING_PROVISIONING = 5004;
    /** Error code: the device's mobile number is not a valid number. */
    static final int INVALID_MOBILE_NUMBER = 5012;

    /** An E.164-like number: optional "+", 6 to 15 digits. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?[0-9]{6,15}");

    private final Accounts mAccounts;
    private final String mBaseUrl;
    private final AnchorBackend mAnchor = new AnchorBackend();
    private final CallHistoryBackend mHistory = new CallHistoryBackend();

    CitadelBackend(Accounts accounts, String baseUrl) {
        mAccounts = accounts;
        mBaseUrl = baseUrl;
    }

    StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("POST", "devices")) {
            return StandInServer.Reply.data(mAccounts.registerDevice(user, request.json()));
        }
        if (request.is("POST", "devices", "ping")) {
            JsonElement deviceId = request.json().get("deviceId");
            for (JsonObject device : mAccounts.devices(user)) {
                if (deviceId != null && !deviceId.isJsonNull()
                        && device.get("deviceId").getAsString().equals(deviceId.getAsString())) {
                    return StandInServer.Reply.data(new com.google.gson.JsonPrimitive(true));
                }
            }
            return StandInServer.Reply.error(404, 404, "Unknown device");
        }
        if (request.is("GET", "calls", "anchor")) {
            return mAnchor.anchor(user, request.query);
        }
        if (request.is("GET", "options")) {
            return options(user, user.getAsJsonObject("citadel"));
        }
        StandInServer.Reply history = mHistory.handle(user, request);
        if (history != null) {
            return history;
        }
        return StandInServer.Reply.error(404, 404, "No such citadel call");
    }

    /**
     * The account's options, with the meetings base URLs of this server. Refused when the account
     * has no provisioning profile, or the last registered device has a mobile number that is not
     * valid.
     */
    private StandInServer.Reply options(JsonObject user, JsonObject citadel) {
        if (!citadel.get("provisioned").getAsBoolean()) {
            return StandInServer.Reply.error(403, MISSING_PROVISIONING, "No provisioning profile for this account");
        }
        List<JsonObject> devices = mAccounts.devices(user);
        if (!devices.isEmpty()) {
            JsonElement number = devices.get(devices.size() - 1).get("phoneNumber");
            if (number != null && !number.isJsonNull() && !number.getAsString().isEmpty()
                    && !PHONE_NUMBER.matcher(number.getAsString().replaceAll("[ ()-]", "")).matches()) {
                return StandInServer.Reply.error(400, INVALID_MOBILE_NUMBER, "Invalid mobile number");
            }
        }
        JsonObject options = citadel.getAsJsonObject("options").deepCopy();
        JsonObject baseUrls = new JsonObject();
        baseUrls.addProperty("ucApi", mBaseUrl + "meetings-uc/");
        baseUrls.addProperty("goApi", mBaseUrl + "meetings/");
        options.add("baseUrls", baseUrls);
        return StandInServer.Reply.data(options);
    }
}
