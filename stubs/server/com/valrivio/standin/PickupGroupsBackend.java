/*
 * STAND-IN: not the real pickup-group service (part of Synapse and the phone system). Keeps the
 * seeded pickup groups (key "pickupGroups": name and member user ids) and the calls ringing them;
 * members hear of a call on their event streams (path "pickupGroups/{groupId}/calls/{callId}"). A
 * member's answer (POST synapse/calls/{callId}/pickupGroups/{groupId}/answer) puts the call through
 * to that member's SIP device: the SIP engine stand-in in the same process rings.
 */
package com.valrivio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrivio.fuzemeeting.sip.SipEngine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The pickup groups by id and their calls by id. */
final class PickupGroupsBackend {

    private final Accounts mAccounts;
    private final EventStream mEvents;
    private final Map<Integer, JsonObject> mGroups = new HashMap<>();
    private final Map<String, JsonObject> mCalls = new HashMap<>();

    PickupGroupsBackend(Accounts accounts, JsonObject seed, EventStream events) {
        mAccounts = accounts;
        mEvents = events;
        if (seed.has("pickupGroups")) {
            for (JsonElement group : seed.getAsJsonArray("pickupGroups")) {
                mGroups.put(group.getAsJsonObject().get("groupId").getAsInt(), group.getAsJsonObject());
            }
        }
    }

    /** The answer of a group member; null for any other Synapse call. */
    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (!request.is("POST", "calls", null, "pickupGroups", null, "answer")) {
            return null;
        }
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        JsonObject call = mCalls.get(request.path.get(1));
        String userId = user.get("userId").getAsString();
        if (call == null || !call.get("groupId").getAsString().equals(request.path.get(3)) || !isMember(call, userId)) {
            return StandInServer.Reply.error(404, 404, "No such pickup-group call");
        }
        if (!"RINGING".equals(call.get("status").getAsString())) {
            return StandInServer.Reply.error(409, 409, "The call is no longer ringing");
        }
        answered(call, userId);
        SipEngine.getInstance().ringIncomingCall(call.get("callerIdNumber").getAsString(),
                call.get("callerIdName").getAsString(), null);
        JsonObject answer = new JsonObject();
        answer.add("callId", call.get("callId"));
        return StandInServer.Reply.data(answer);
    }

    /** A call rings the group (the caller's side); returns the call's id. */
    synchronized String ring(int groupId, String callerNumber, String callerName) {
        JsonObject group = mGroups.get(groupId);
        JsonObject call = new JsonObject();
        call.addProperty("callId", "pg-" + (mCalls.size() + 1));
        call.addProperty("groupId", groupId);
        call.add("groupName", group.get("name"));
        call.addProperty("callerIdNumber", callerNumber);
        call.addProperty("callerIdName", callerName);
        call.addProperty("status", "RINGING");
        mCalls.put(call.get("callId").getAsString(), call);
        publish(call);
        return call.get("callId").getAsString();
    }

    /** A member (account name) answers the call first, from another device. */
    synchronized void answerBy(String accountName, String callId) {
        answered(mCalls.get(callId), mAccounts.user(accountName).get("userId").getAsString());
    }

    private void answered(JsonObject call, String userId) {
        call.addProperty("status", "ANSWERED");
        call.addProperty("answeredBy", userId);
        publish(call);
    }

    private boolean isMember(JsonObject call, String userId) {
        for (JsonElement member : mGroups.get(call.get("groupId").getAsInt()).getAsJsonArray("members")) {
            if (member.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private void publish(JsonObject call) {
        String path = "pickupGroups/" + call.get("groupId").getAsInt() + "/calls/" + call.get("callId").getAsString();
        for (JsonElement member : mGroups.get(call.get("groupId").getAsInt()).getAsJsonArray("members")) {
            mEvents.publish(member.getAsString(), "pickupGroupCall", path, call);
        }
    }
}
