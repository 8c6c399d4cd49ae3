/*
 * STAND-IN: not a real meeting device. Plays the meeting device (e.g. a room system) that a user
 * remote-controls from the app: it takes the commands the app posts to Postbox (path
 * entities/user:{id}/controller) and answers with its state as a "remoteControl" live event.
 */
package com.valrivio.standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** One device per user, in memory: the meeting it is in, and its audio, mute and video. */
final class RemoteDevice {

    private final EventStream mEvents;
    private final MeetingsBackend mMeetings;
    private final MeetingsUCBackend mMeetingsUC;
    /** User id -> the device's state ({} while in no meeting). */
    private final Map<String, JsonObject> mStates = new HashMap<>();

    RemoteDevice(EventStream events, MeetingsBackend meetings, MeetingsUCBackend meetingsUC) {
        mEvents = events;
        mMeetings = meetings;
        mMeetingsUC = meetingsUC;
    }

    /** Carries out the command ({"command", "meetingId"}) and reports the state to the user. */
    synchronized void command(String userId, JsonObject content) {
        JsonObject state = mStates.computeIfAbsent(userId, id -> new JsonObject());
        String command = content.has("command") ? content.get("command").getAsString() : "";
        switch (command) {
            case "meetingJoin":
                JsonObject meeting = mMeetings.meeting(Long.parseLong(content.get("meetingId").getAsString()));
                if (meeting == null) {
                    break;
                }
                state = new JsonObject();
                state.addProperty("meetingId", meeting.get("id").getAsString());
                state.add("meetingName", meeting.get("subject"));
                state.addProperty("participantCount", mMeetingsUC.rosterSize(meeting.get("id").getAsString()) + 1);
                state.addProperty("startTime", System.currentTimeMillis());
                state.addProperty("audioOn", true);
                state.addProperty("muted", false);
                state.addProperty("videoOn", false);
                mStates.put(userId, state);
                break;
            case "meetingMute":
            case "meetingUnmute":
                state.addProperty("muted", command.equals("meetingMute"));
                break;
            case "meetingAudioOn":
            case "meetingAudioOff":
                state.addProperty("audioOn", command.equals("meetingAudioOn"));
                break;
            case "meetingVideoOn":
            case "meetingVideoOff":
                state.addProperty("videoOn", command.equals("meetingVideoOn"));
                break;
            case "meetingExit":
                state = new JsonObject();
                mStates.put(userId, state);
                break;
            default:
                break;
        }
        JsonObject answer = new JsonObject();
        answer.add("state", state.deepCopy());
        mEvents.publish(userId, "remoteControl", "entities/user:" + userId + "/controller", answer);
    }
}
