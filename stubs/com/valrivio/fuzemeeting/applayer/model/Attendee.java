// Stand-in for the meeting engine's attendee object (native libFuzeJni, not rebuilt): one roster entry as the
// meeting server last reported it.
package com.valrivio.fuzemeeting.applayer.model;

import com.google.gson.JsonObject;

public class Attendee {

    private final JsonObject mEntry;

    Attendee(JsonObject entry) {
        mEntry = entry;
    }

    /** The user in a meeting that is not connected (yet), known only by the display name. */
    Attendee(String name) {
        mEntry = new JsonObject();
        mEntry.addProperty("id", 0);
        mEntry.addProperty("name", name);
    }

    JsonObject entry() {
        return mEntry;
    }

    public long getId() {
        return mEntry.get("id").getAsLong();
    }

    /** The user's id, or null for a guest. */
    public String getUserId() {
        return has("userId") ? mEntry.get("userId").getAsString() : null;
    }

    public String getName() {
        return has("name") ? mEntry.get("name").getAsString() : null;
    }

    /** "Moderator", "Delegate", "Presenter", "Attending" or "Attendee". */
    public String getRole() {
        return has("role") ? mEntry.get("role").getAsString() : null;
    }

    public boolean isHost() {
        return has("isHost") && mEntry.get("isHost").getAsBoolean();
    }

    public boolean isFlagRaised() {
        return has("flagRaised") && mEntry.get("flagRaised").getAsBoolean();
    }

    /** "WAITING" or "JOINED". */
    public String getState() {
        return has("state") ? mEntry.get("state").getAsString() : "JOINED";
    }

    /** "MUTED", "UNMUTED" or "OFFLINE". */
    public String getAudioState() {
        return has("audioState") ? mEntry.get("audioState").getAsString() : "OFFLINE";
    }

    /** "OFFLINE", "STREAMING" or "VIEWING". */
    public String getVideoState() {
        return has("videoState") ? mEntry.get("videoState").getAsString() : "OFFLINE";
    }

    private boolean has(String field) {
        return mEntry.has(field) && !mEntry.get(field).isJsonNull();
    }
}
