/*
 * STAND-IN: not the real Citadel anchoring service. Hands out the anchor (DID) number the phone
 * dials to reach a callee through the user's business line (GET citadel/calls/anchor).
 */
package com.valrivio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Anchor numbers: one per user and callee, taken from a pool of DIDs and kept while the server
 * runs, so calling the same callee again gets the same anchor.
 */
final class AnchorBackend {

    /** A dialable callee: optional "+", "*" or "#", then 3 to 15 digits. */
    private static final Pattern CALLEE = Pattern.compile("[+*#]?[0-9]{3,15}");
    private static final String POOL_PREFIX = "+1555019";

    private final Map<String, String> mAnchors = new HashMap<>();

    synchronized StandInServer.Reply anchor(JsonObject user, String rawQuery) {
        JsonObject citadel = user.getAsJsonObject("citadel");
        JsonObject flags = citadel.getAsJsonObject("options").getAsJsonObject("featureFlags");
        JsonElement callEnabled = flags != null ? flags.get("callFeatureEnabled") : null;
        if (!citadel.get("provisioned").getAsBoolean() || callEnabled == null || !callEnabled.getAsBoolean()) {
            return StandInServer.Reply.error(403, 403, "Calls are not enabled for this account");
        }
        String callee = queryParameter(rawQuery, "callee");
        if (callee == null || !CALLEE.matcher(callee.replaceAll("[ ()-]", "")).matches()) {
            return StandInServer.Reply.error(400, 400, "Invalid callee");
        }
        String key = user.get("userId").getAsString() + "/" + callee;
        String anchor = mAnchors.get(key);
        if (anchor == null) {
            anchor = POOL_PREFIX + String.format("%04d", mAnchors.size());
            mAnchors.put(key, anchor);
        }
        JsonObject outgoing = new JsonObject();
        outgoing.addProperty("anchoringNumber", anchor);
        return StandInServer.Reply.data(outgoing);
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
