/*
 * STAND-IN: not the real meetings service. Answers the meeting look-ups the app makes before a
 * join: a meeting's info by numeric id and a vanity address by name.
 */
package com.valrivio.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Meetings: each seeded user's personal meeting ("meeting": {"id", "subject", "vanity"}), in
 * memory. Looking a meeting up needs no token, since guests check a meeting id before joining.
 */
final class MeetingsBackend {

    private final Map<Long, JsonObject> mMeetings = new HashMap<>();
    private final Map<String, Long> mVanities = new HashMap<>();

    MeetingsBackend(Accounts accounts) {
        for (JsonObject user : accounts.users()) {
            if (!user.has("meeting")) {
                continue;
            }
            JsonObject meeting = user.getAsJsonObject("meeting").deepCopy();
            meeting.addProperty("hostUserId", user.get("userId").getAsString());
            long id = meeting.get("id").getAsLong();
            mMeetings.put(id, meeting);
            if (meeting.has("vanity")) {
                mVanities.put(meeting.get("vanity").getAsString().toLowerCase(Locale.ROOT), id);
            }
        }
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (request.is("GET", "v1", "meetings", null, "info")) {
            Long id = parseId(request.path.get(2));
            JsonObject meeting = id == null ? null : mMeetings.get(id);
            return meeting == null ? StandInServer.Reply.error(404, 404, "No such meeting")
                    : StandInServer.Reply.data(meeting.deepCopy());
        }
        if (request.is("GET", "v1", "vanities", null)) {
            Long id = mVanities.get(request.path.get(2).toLowerCase(Locale.ROOT));
            if (id == null) {
                return StandInServer.Reply.error(404, 404, "No such vanity");
            }
            JsonObject vanity = new JsonObject();
            vanity.addProperty("vanity", request.path.get(2));
            vanity.addProperty("meetingId", id);
            return StandInServer.Reply.data(vanity);
        }
        return StandInServer.Reply.error(404, 404, "No such meetings call");
    }

    private static Long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
