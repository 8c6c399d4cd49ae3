/*
 * STAND-IN: not the real meetings UC service. Answers the roster actions the app takes inside a
 * running meeting (mute, roles, removing, letting waiting attendees in, lowering raised hands,
 * inviting people, leaving) against in-memory rosters: each seeded user's "meetingRoster", the
 * attendees of their "meeting". It is also the meeting server the engine stand-in connects to (connect, roster,
 * attendeeState, leaveMeeting by attendee id), with no token for guests; a conversation's meeting
 * is created by startConversationMeeting.
 */
package com.valrivio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Meetings UC: each call acts on the meeting the caller has joined. Acting on other attendees
 * needs a promoted caller (the host, or a Moderator, Presenter or Delegate); anyone may mute or
 * unmute themselves and lower their own hand. Answers carry {"status", "key", "msg"}.
 */
final class MeetingsUCBackend {

    private static final List<String> PROMOTED_ROLES = Arrays.asList("Moderator", "Presenter", "Delegate");
    private static final List<String> ROLES = Arrays.asList("Moderator", "Delegate", "Presenter", "Attending", "Attendee");

    private final Accounts mAccounts;
    private final MeetingsBackend mMeetings;
    /** Meeting id -> attendees, each {"id", "userId", "name", "role", "isHost", "flagRaised", "state", "audioState", "videoState"}. */
    private final Map<String, List<JsonObject>> mRosters = new LinkedHashMap<>();
    /** Meetings their host ended; connecting starts them again. */
    private final Set<String> mEnded = new HashSet<>();

    MeetingsUCBackend(Accounts accounts, MeetingsBackend meetings) {
        mAccounts = accounts;
        mMeetings = meetings;
        for (JsonObject user : accounts.users()) {
            if (!user.has("meeting") || !user.has("meetingRoster")) {
                continue;
            }
            List<JsonObject> roster = new ArrayList<>();
            for (JsonElement attendee : user.getAsJsonArray("meetingRoster")) {
                roster.add(attendee.getAsJsonObject().deepCopy());
            }
            mRosters.put(user.getAsJsonObject("meeting").get("id").getAsString(), roster);
        }
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (request.path.size() == 3 && request.path.get(1).equals("meeting")) {
            switch (request.method + " " + request.path.get(2)) {
                case "POST connect":
                    return connect(user, request.form());
                case "GET roster":
                    return roster(request.param("conferenceId"));
                case "POST attendeeState":
                    return attendeeState(request.form());
                case "POST leaveMeeting":
                    return leave(user, request.param("conferenceId"), request.form());
                case "POST reject":
                    // A declined video call: the caller's side stops ringing (nothing to keep here).
                    return user == null ? answer(401, "unauthorized", "Invalid or expired token") : ok();
                case "POST startConversationMeeting":
                    return user == null ? answer(401, "unauthorized", "Invalid or expired token")
                            : startConversationMeeting(user, request.form());
                default:
                    break;
            }
        }
        if (user == null) {
            return answer(401, "unauthorized", "Invalid or expired token");
        }
        if (!request.method.equals("POST") || request.path.size() != 3 || !request.path.get(0).equals("services")) {
            return answer(404, "not_found", "No such meetings UC call");
        }
        List<JsonObject> roster = rosterOf(user.get("userId").getAsString());
        if (roster == null) {
            return answer(404, "not_in_meeting", "The caller is in no meeting");
        }
        JsonObject caller = attendeeOfUser(roster, user.get("userId").getAsString());
        boolean promoted = isPromoted(caller);
        String call = request.path.get(1) + "/" + request.path.get(2);
        Map<String, String> form = request.form();

        switch (call) {
            case "audio/muteAll":
                if (!promoted) {
                    return forbidden();
                }
                for (JsonObject attendee : roster) {
                    if (attendee != caller && "UNMUTED".equals(attendee.get("audioState").getAsString())) {
                        attendee.addProperty("audioState", "MUTED");
                    }
                }
                return ok();
            case "meeting/acceptAllAttendees":
                if (!promoted) {
                    return forbidden();
                }
                for (JsonObject attendee : roster) {
                    attendee.addProperty("state", "JOINED");
                }
                return ok();
            case "meeting/invite":
                for (Map.Entry<String, List<JsonObject>> meeting : mRosters.entrySet()) {
                    if (meeting.getValue() == roster) {
                        mMeetings.update(mMeetings.meeting(Long.parseLong(meeting.getKey())),
                                Map.of("emails", form.getOrDefault("emails", "")));
                    }
                }
                return ok();
            case "meeting/lowerAllFlags":
                if (!promoted) {
                    return forbidden();
                }
                for (JsonObject attendee : roster) {
                    attendee.addProperty("flagRaised", false);
                }
                return ok();
            default:
                break;
        }

        JsonObject target = attendee(roster, form.get("attendeeId"));
        if (target == null) {
            return answer(404, "unknown_attendee", "No attendee " + form.get("attendeeId") + " in this meeting");
        }
        boolean self = target == caller;
        switch (call) {
            case "audio/muteAttendee":
                if (!promoted && !self) {
                    return forbidden();
                }
                if ("WAITING".equals(target.get("state").getAsString())) {
                    return answer(409, "not_joined", "The attendee is still waiting to join");
                }
                if ("OFFLINE".equals(target.get("audioState").getAsString())) {
                    return answer(409, "no_audio", "The attendee has no audio");
                }
                target.addProperty("audioState", Boolean.parseBoolean(form.get("muted")) ? "MUTED" : "UNMUTED");
                return ok();
            case "meeting/lowerFlag":
                if (!promoted && !self) {
                    return forbidden();
                }
                target.addProperty("flagRaised", false);
                return ok();
            case "meeting/setRole":
                if (!promoted || self || target.get("isHost").getAsBoolean()) {
                    return forbidden();
                }
                if (!ROLES.contains(form.get("role"))) {
                    return answer(400, "bad_role", "Unknown role " + form.get("role"));
                }
                target.addProperty("role", form.get("role"));
                return ok();
            case "meeting/kickAttendee":
                if (!promoted || self || target.get("isHost").getAsBoolean()) {
                    return forbidden();
                }
                roster.remove(target);
                return ok();
            case "meeting/handleAttendee":
                if (!promoted) {
                    return forbidden();
                }
                if (!"WAITING".equals(target.get("state").getAsString())) {
                    return answer(409, "not_waiting", "The attendee is not waiting to join");
                }
                if (Boolean.parseBoolean(form.get("accepted"))) {
                    target.addProperty("state", "JOINED");
                } else {
                    roster.remove(target);
                }
                return ok();
            default:
                return answer(404, "not_found", "No such meetings UC call");
        }
    }

    /**
     * The engine joins a meeting: the signed-in user's roster entry (added if missing), or a new
     * guest entry by name, is JOINED. Answers the meeting, the caller's attendee id ("self") and
     * the roster.
     */
    private StandInServer.Reply connect(JsonObject user, Map<String, String> form) {
        String meetingId = form.get("conferenceId");
        JsonObject meeting = meetingId == null || !meetingId.matches("\\d{1,18}") ? null : mMeetings.meeting(Long.parseLong(meetingId));
        if (meeting == null) {
            return answer(404, "not_found", "No such meeting");
        }
        mEnded.remove(meetingId);
        List<JsonObject> roster = mRosters.computeIfAbsent(meetingId, id -> new ArrayList<>());
        JsonObject self = user == null ? null : attendeeOfUser(roster, user.get("userId").getAsString());
        if (self == null) {
            String userId = user == null ? null : user.get("userId").getAsString();
            boolean host = userId != null && userId.equals(meeting.get("hostUserId").getAsString());
            self = addAttendee(roster, userId, user == null ? form.get("name")
                    : user.getAsJsonObject("profile").getAsJsonObject("name").get("fullName").getAsString(),
                    host ? "Moderator" : "Attendee", host);
        }
        self.addProperty("state", "JOINED");
        self.addProperty("audioState", form.getOrDefault("audioState", "OFFLINE"));
        JsonObject answer = rosterAnswer(meetingId);
        JsonObject described = new JsonObject();
        described.add("id", meeting.get("id"));
        described.add("subject", meeting.get("subject"));
        for (JsonObject host : mAccounts.users()) {
            if (host.get("userId").getAsString().equals(meeting.get("hostUserId").getAsString())) {
                described.add("tenantKey", host.get("tenantKey"));
            }
        }
        answer.add("meeting", described);
        answer.add("self", self.get("id"));
        return StandInServer.Reply.plain(200, answer);
    }

    private StandInServer.Reply roster(String meetingId) {
        return mRosters.containsKey(meetingId) ? StandInServer.Reply.plain(200, rosterAnswer(meetingId))
                : answer(404, "not_found", "No such meeting");
    }

    private JsonObject rosterAnswer(String meetingId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ended", mEnded.contains(meetingId));
        com.google.gson.JsonArray entries = new com.google.gson.JsonArray();
        for (JsonObject attendee : mRosters.get(meetingId)) {
            entries.add(attendee.deepCopy());
        }
        answer.add("roster", entries);
        return answer;
    }

    /** The engine reports the user's own audio, video or raised hand. */
    private StandInServer.Reply attendeeState(Map<String, String> form) {
        List<JsonObject> roster = mRosters.get(form.get("conferenceId"));
        JsonObject attendee = roster == null ? null : attendee(roster, form.get("attendeeId"));
        if (attendee == null) {
            return answer(404, "unknown_attendee", "No such attendee");
        }
        for (String field : new String[] {"audioState", "videoState"}) {
            if (form.containsKey(field)) {
                attendee.addProperty(field, form.get(field));
            }
        }
        if (form.containsKey("flagRaised")) {
            attendee.addProperty("flagRaised", Boolean.parseBoolean(form.get("flagRaised")));
        }
        return ok();
    }

    /** Leaving drops the caller (by token, else the engine's attendee id) from the meeting's roster. */
    private StandInServer.Reply leave(JsonObject user, String meetingId, Map<String, String> form) {
        String id = meetingId != null ? meetingId : form.get("conferenceId");
        List<JsonObject> roster = mRosters.get(id);
        if (roster == null) {
            return answer(404, "not_found", "No such meeting");
        }
        JsonObject attendee = user != null ? attendeeOfUser(roster, user.get("userId").getAsString())
                : attendee(roster, form.get("attendeeId"));
        roster.remove(attendee);
        return ok();
    }

    /** A conversation's meeting, hosted by the caller: a new meeting named after the conversation. */
    private StandInServer.Reply startConversationMeeting(JsonObject user, Map<String, String> form) {
        Map<String, String> fields = new java.util.HashMap<>();
        fields.put("subject", form.getOrDefault("name", "Conversation " + form.get("conversationId")));
        JsonObject meeting = mMeetings.create(user, fields);
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("meetingId", meeting.get("id").getAsLong());
        body.addProperty("instanceId", 1);
        body.add("attendeeName", user.getAsJsonObject("profile").getAsJsonObject("name").get("fullName"));
        return StandInServer.Reply.plain(200, body);
    }

    /** Another attendee (a guest, by name) joins the meeting; returns the attendee's id. */
    synchronized long addGuest(String meetingId, String name) {
        List<JsonObject> roster = mRosters.computeIfAbsent(meetingId, id -> new ArrayList<>());
        JsonObject guest = addAttendee(roster, null, name, "Attendee", false);
        guest.addProperty("audioState", "UNMUTED");
        return guest.get("id").getAsLong();
    }

    /** The number of attendees in the meeting's roster. */
    synchronized int rosterSize(String meetingId) {
        return mRosters.containsKey(meetingId) ? mRosters.get(meetingId).size() : 0;
    }

    /** The host ends the meeting: its attendees are dropped. */
    synchronized void endMeeting(String meetingId) {
        mEnded.add(meetingId);
        if (mRosters.containsKey(meetingId)) {
            mRosters.get(meetingId).clear();
        }
    }

    private static JsonObject addAttendee(List<JsonObject> roster, String userId, String name, String role, boolean host) {
        long id = 1;
        for (JsonObject attendee : roster) {
            id = Math.max(id, attendee.get("id").getAsLong() + 1);
        }
        JsonObject attendee = new JsonObject();
        attendee.addProperty("id", id);
        attendee.addProperty("userId", userId);
        attendee.addProperty("name", name);
        attendee.addProperty("role", role);
        attendee.addProperty("isHost", host);
        attendee.addProperty("flagRaised", false);
        attendee.addProperty("state", "JOINED");
        attendee.addProperty("audioState", "OFFLINE");
        attendee.addProperty("videoState", "VIEWING");
        roster.add(attendee);
        return attendee;
    }

    /** The roster of the meeting the user has joined (not merely waiting in), or null. */
    private List<JsonObject> rosterOf(String userId) {
        for (List<JsonObject> roster : mRosters.values()) {
            JsonObject attendee = attendeeOfUser(roster, userId);
            if (attendee != null && "JOINED".equals(attendee.get("state").getAsString())) {
                return roster;
            }
        }
        return null;
    }

    private static JsonObject attendeeOfUser(List<JsonObject> roster, String userId) {
        for (JsonObject attendee : roster) {
            if (attendee.has("userId") && !attendee.get("userId").isJsonNull()
                    && userId.equals(attendee.get("userId").getAsString())) {
                return attendee;
            }
        }
        return null;
    }

    private static JsonObject attendee(List<JsonObject> roster, String attendeeId) {
        for (JsonObject attendee : roster) {
            if (attendee.get("id").getAsString().equals(attendeeId)) {
                return attendee;
            }
        }
        return null;
    }

    private static boolean isPromoted(JsonObject attendee) {
        return attendee != null && (attendee.get("isHost").getAsBoolean()
                || PROMOTED_ROLES.contains(attendee.get("role").getAsString()));
    }

    private static StandInServer.Reply ok() {
        return answer(200, "ok", "Done");
    }

    private static StandInServer.Reply forbidden() {
        return answer(403, "forbidden", "Only the host or a presenter may do that");
    }

    private static StandInServer.Reply answer(int status, String key, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status == 200 ? 0 : status);
        body.addProperty("key", key);
        body.addProperty("msg", message);
        return StandInServer.Reply.plain(status, body);
    }
}
