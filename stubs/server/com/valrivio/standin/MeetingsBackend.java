/*
 * STAND-IN: not the real meetings service. Answers the meeting look-ups the app makes before a
 * join (a meeting's info by numeric id, a vanity address by name), the user's meeting list, the
 * dial-in numbers of each country and changes to the user's audio settings.
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Meetings: each seeded user's personal meeting ("meeting": {"id", "subject", "vanity"}) and
 * calendar ("meetings": [{"id", "subject", "startInMinutes", "durationMinutes"}], times counted
 * from the server's start; an entry without a subject is a time slot of a known meeting), in
 * memory. Looking a meeting up needs no token, since guests check a meeting id before joining.
 */
final class MeetingsBackend {

    private final Accounts mAccounts;
    private final Map<Long, JsonObject> mMeetings = new HashMap<>();
    private final Map<String, Long> mVanities = new HashMap<>();
    /** The id of the next meeting created. */
    private long mNextId = 5550200001L;
    /** Country ISO code (upper case) -> its dial-in numbers: [{"id", "number", "toll_free"}]. */
    private final JsonObject mInternationalNumbers;
    /** User id -> the user's meetings account: {"audio_context": {...}}. */
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    /** User id -> the user's calendar entries: {"id", "subject", "startTime", "endTime"} (epoch ms). */
    private final Map<String, List<JsonObject>> mCalendars = new HashMap<>();

    MeetingsBackend(Accounts accounts) {
        mAccounts = accounts;
        JsonElement numbers = accounts.seed("internationalNumbers");
        mInternationalNumbers = numbers != null ? numbers.getAsJsonObject() : new JsonObject();
        for (JsonObject user : accounts.users()) {
            if (user.has("meeting")) {
                JsonObject meeting = user.getAsJsonObject("meeting").deepCopy();
                meeting.addProperty("hostUserId", user.get("userId").getAsString());
                long id = meeting.get("id").getAsLong();
                mMeetings.put(id, meeting);
                if (meeting.has("vanity")) {
                    mVanities.put(meeting.get("vanity").getAsString().toLowerCase(Locale.ROOT), id);
                }
            }
        }
        long now = System.currentTimeMillis();
        for (JsonObject user : accounts.users()) {
            List<JsonObject> calendar = new ArrayList<>();
            if (user.has("meetings")) {
                for (JsonElement element : user.getAsJsonArray("meetings")) {
                    JsonObject seeded = element.getAsJsonObject();
                    long id = seeded.get("id").getAsLong();
                    JsonObject meeting = mMeetings.computeIfAbsent(id, key -> {
                        JsonObject created = new JsonObject();
                        created.addProperty("id", key);
                        created.add("subject", seeded.get("subject"));
                        created.addProperty("hostUserId", user.get("userId").getAsString());
                        return created;
                    });
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", id);
                    entry.add("subject", meeting.get("subject"));
                    long start = now + seeded.get("startInMinutes").getAsLong() * 60_000L;
                    entry.addProperty("startTime", start);
                    entry.addProperty("endTime", start + seeded.get("durationMinutes").getAsLong() * 60_000L);
                    calendar.add(entry);
                }
            }
            mCalendars.put(user.get("userId").getAsString(), calendar);
        }
    }

    /** The meeting with this id, or null. */
    synchronized JsonObject meeting(long id) {
        return mMeetings.get(id);
    }

    /** A meeting for a video call the user starts, named after the user. */
    synchronized JsonObject createVideoCall(JsonObject user) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", mNextId++);
        meeting.add("subject", user.getAsJsonObject("profile").getAsJsonObject("name").get("fullName"));
        meeting.addProperty("hostUserId", user.get("userId").getAsString());
        mMeetings.put(meeting.get("id").getAsLong(), meeting);
        return meeting;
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
        // The note page's address carries the token (a web view loads it with no header).
        JsonObject user = mAccounts.userOfToken(request.bearer != null ? request.bearer : request.param("access_token"));
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("POST", "v1", "meetings")) {
            Map<String, String> form = request.form();
            return form.get("subject") == null || form.get("subject").trim().isEmpty()
                    ? StandInServer.Reply.error(400, 400, "A subject is required")
                    : StandInServer.Reply.data(create(user, form));
        }
        if (request.is("GET", "v1", "notes", null)) {
            return StandInServer.Reply.bytes(("<html><body><h1>Shared notes</h1><p>Note " + request.path.get(2)
                    + "</p><div contenteditable=\"true\"></div></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    "text/html; charset=utf-8");
        }
        if (request.is("PATCH", "v1", "meetings", null)) {
            Long id = parseId(request.path.get(2));
            JsonObject meeting = id == null ? null : mMeetings.get(id);
            if (meeting == null) {
                return StandInServer.Reply.error(404, 404, "No such meeting");
            }
            if (!meeting.get("hostUserId").getAsString().equals(user.get("userId").getAsString())) {
                return StandInServer.Reply.error(403, 403, "Only the host may change the meeting");
            }
            return StandInServer.Reply.data(update(meeting, request.form()));
        }
        if (request.is("GET", null, "meetings")) {
            return StandInServer.Reply.data(list(user, request.param("before"), request.param("after"),
                    request.param("limit")));
        }
        if (request.is("GET", "v1", "international_numbers")) {
            JsonObject data = new JsonObject();
            data.add("international_numbers", mInternationalNumbers.deepCopy());
            return StandInServer.Reply.data(data);
        }
        if (request.is("GET", "v1", "users", "me")) {
            return StandInServer.Reply.data(meetingsUser(user.get("userId").getAsString()).deepCopy());
        }
        if (request.is("PATCH", "v1", "users", "me")) {
            // Form fields name a member of the account, e.g. "audio_context.intl_toll_number".
            JsonObject account = meetingsUser(user.get("userId").getAsString());
            for (Map.Entry<String, String> field : request.form().entrySet()) {
                JsonObject parent = account;
                String[] names = field.getKey().split("\\.");
                for (int i = 0; i < names.length - 1; i++) {
                    if (!parent.has(names[i])) {
                        parent.add(names[i], new JsonObject());
                    }
                    parent = parent.getAsJsonObject(names[i]);
                }
                parent.addProperty(names[names.length - 1], field.getValue());
            }
            return StandInServer.Reply.plain(200, account.deepCopy());
        }
        return StandInServer.Reply.error(404, 404, "No such meetings call");
    }

    /** The meetings account of the user with this id, as the user's changes left it. */
    synchronized JsonObject meetingsUser(String userId) {
        return mUsers.computeIfAbsent(userId, id -> new JsonObject());
    }

    /**
     * A new meeting hosted by the user, with the form's subject; with a start and end time it is
     * in the host's calendar (and the invitees', see update).
     */
    synchronized JsonObject create(JsonObject user, Map<String, String> form) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", mNextId++);
        meeting.addProperty("subject", form.get("subject"));
        meeting.addProperty("hostUserId", user.get("userId").getAsString());
        for (String field : new String[] {"mode", "autoRecord", "autoAccept", "enableChimes", "displayTollFree", "displayInternationalDial"}) {
            if (form.containsKey(field)) {
                meeting.addProperty(field, form.get(field));
            }
        }
        if (form.containsKey("startTime") && form.containsKey("endTime")) {
            meeting.addProperty("startTime", Long.parseLong(form.get("startTime")));
            meeting.addProperty("endTime", Long.parseLong(form.get("endTime")));
            mCalendars.get(user.get("userId").getAsString()).add(meeting);
        }
        mMeetings.put(meeting.get("id").getAsLong(), meeting);
        return update(meeting, form);
    }

    /**
     * Takes a new subject, and invites the emails: a meeting in its host's calendar (scheduled, or
     * seeded there) goes into the calendar of each invitee who is a user. Answers the meeting.
     */
    synchronized JsonObject update(JsonObject meeting, Map<String, String> form) {
        if (form.containsKey("subject") && !form.get("subject").trim().isEmpty()) {
            meeting.addProperty("subject", form.get("subject"));
        }
        JsonArray invited = meeting.has("invited") ? meeting.getAsJsonArray("invited") : new JsonArray();
        JsonObject entry = null;
        for (JsonObject hosted : mCalendars.get(meeting.get("hostUserId").getAsString())) {
            entry = hosted.get("id").getAsLong() == meeting.get("id").getAsLong() ? hosted : entry;
        }
        for (String email : form.getOrDefault("emails", "").split(",")) {
            if (email.isEmpty() || invited.contains(new JsonPrimitive(email))) {
                continue;
            }
            invited.add(email);
            for (JsonObject invitee : mAccounts.users()) {
                if (entry != null && invitee.has("profile")
                        && email.equalsIgnoreCase(invitee.getAsJsonObject("profile").get("email").getAsString())) {
                    mCalendars.get(invitee.get("userId").getAsString()).add(entry);
                }
            }
        }
        meeting.add("invited", invited);
        return meeting.deepCopy();
    }

    /**
     * The user's calendar entries that end after "after" (upcoming) or before "before" (past), in
     * time order for upcoming and newest first for past; at most limit of them.
     */
    private JsonArray list(JsonObject user, String before, String after, String limit) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : mCalendars.get(user.get("userId").getAsString())) {
            long end = entry.get("endTime").getAsLong();
            if ((after == null || end > Long.parseLong(after)) && (before == null || end <= Long.parseLong(before))) {
                found.add(entry);
            }
        }
        found.sort((a, b) -> Long.compare(a.get("startTime").getAsLong(), b.get("startTime").getAsLong())
                * (after != null ? 1 : -1));
        JsonArray answer = new JsonArray();
        int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        for (JsonObject entry : found.subList(0, Math.min(max, found.size()))) {
            answer.add(entry.deepCopy());
        }
        return answer;
    }

    private static Long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
