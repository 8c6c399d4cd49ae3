/*
 * STAND-IN: not the real Citadel history service. Serves the user's call log and voicemails, seeded
 * from the user's "citadel" record (callHistory, voicemails; times given in minutes before the
 * server started), with a revision number per change: the history after a revision, the
 * voicemail audio (a generated tone as long as the voicemail), listened, unlistened, delete.
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each user's history: entries carry the revision they last changed at. */
final class CallHistoryBackend {

    private static final int SAMPLE_RATE = 8000;

    private final Map<String, History> mHistories = new HashMap<>();

    private static final class History {
        int revision;
        final List<JsonObject> calls = new ArrayList<>();
        final Map<Long, JsonObject> voicemails = new HashMap<>();
    }

    /** Answers the history calls below citadel/ (calls/history, voicemails/...); null for any other. */
    synchronized StandInServer.Reply handle(JsonObject user, StandInServer.Request request) {
        History history = history(user);
        if (request.is("GET", "calls", "history")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("revision", history.revision);
            answer.add("calls", after(history.calls, intParam(request, "revision"), 0));
            return StandInServer.Reply.data(answer);
        }
        if (request.is("GET", "voicemails", "history")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("revision", history.revision);
            answer.add("voicemails", after(new ArrayList<>(history.voicemails.values()), intParam(request, "revision"),
                    request.param("timestamp") != null ? Long.parseLong(request.param("timestamp")) : 0));
            return StandInServer.Reply.data(answer);
        }
        if (request.path.size() < 2 || !request.path.get(0).equals("voicemails")) {
            return null;
        }
        JsonObject voicemail;
        try {
            voicemail = history.voicemails.get(Long.parseLong(request.path.get(1)));
        } catch (NumberFormatException e) {
            voicemail = null;
        }
        if (voicemail == null || voicemail.get("deleted").getAsBoolean()) {
            return StandInServer.Reply.error(404, 404, "No such voicemail");
        }
        if (request.is("GET", "voicemails", null, "audio")) {
            return StandInServer.Reply.bytes(tone(voicemail.get("duration").getAsInt()), "audio/wav");
        }
        String field;
        boolean value;
        if (request.is("DELETE", "voicemails", null)) {
            field = "deleted";
            value = true;
        } else if (request.is("POST", "voicemails", null, "listened") || request.is("DELETE", "voicemails", null, "listened")) {
            field = "listened";
            value = request.method.equals("POST");
        } else {
            return null;
        }
        voicemail.addProperty(field, value);
        voicemail.addProperty("rev", ++history.revision);
        return StandInServer.Reply.data(new JsonPrimitive(true));
    }

    private History history(JsonObject user) {
        return mHistories.computeIfAbsent(user.get("userId").getAsString(), id -> {
            History history = new History();
            JsonObject citadel = user.getAsJsonObject("citadel");
            long now = System.currentTimeMillis();
            for (JsonElement element : array(citadel, "callHistory")) {
                JsonObject call = element.getAsJsonObject().deepCopy();
                call.addProperty("startTime", now - call.remove("minutesAgo").getAsLong() * 60000);
                call.addProperty("rev", ++history.revision);
                history.calls.add(call);
            }
            for (JsonElement element : array(citadel, "voicemails")) {
                JsonObject voicemail = element.getAsJsonObject().deepCopy();
                voicemail.addProperty("timestamp", now - voicemail.remove("minutesAgo").getAsLong() * 60000);
                voicemail.addProperty("deleted", false);
                voicemail.addProperty("rev", ++history.revision);
                history.voicemails.put(voicemail.get("id").getAsLong(), voicemail);
            }
            return history;
        });
    }

    private static JsonArray array(JsonObject citadel, String name) {
        return citadel != null && citadel.has(name) ? citadel.getAsJsonArray(name) : new JsonArray();
    }

    private static int intParam(StandInServer.Request request, String name) {
        String value = request.param(name);
        return value != null ? Integer.parseInt(value) : 0;
    }

    /** The entries changed after the revision (and not older than the timestamp), without their revision. */
    private static JsonArray after(List<JsonObject> entries, int revision, long timestamp) {
        JsonArray changed = new JsonArray();
        for (JsonObject entry : entries) {
            if (entry.get("rev").getAsInt() > revision
                    && (!entry.has("timestamp") || entry.get("timestamp").getAsLong() >= timestamp)) {
                JsonObject copy = entry.deepCopy();
                copy.remove("rev");
                changed.add(copy);
            }
        }
        return changed;
    }

    /** A WAV file (8 kHz, 8-bit mono) holding a 440 Hz tone of the given length. */
    private static byte[] tone(int seconds) {
        int samples = SAMPLE_RATE * Math.max(1, seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes());
        writeInt(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes());
        writeInt(out, 16);
        writeInt(out, 1 | (1 << 16));
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, 1 | (8 << 16));
        out.writeBytes("data".getBytes());
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i));
        }
    }
}
