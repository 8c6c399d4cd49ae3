/*
 * STAND-IN: not the real Synapse service (call queues, contact-center supervision). Keeps the
 * queues of the seed file (key "queues": members, their peers and penalties, supervisors) in
 * memory, with the alert rules supervisors set up on them, and answers the calls the app's
 * contact-center screens make (agent penalty, queue agents, user endpoints, alert rules).
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Synapse: queues by name and their alert rules. Every call needs a live token; queue calls need a supervisor of the queue. */
final class SynapseBackend {

    static final int MAX_PENALTY = 100;

    private final Accounts mAccounts;
    private final Map<String, JsonObject> mQueues = new HashMap<>();
    /** Alert rules by id, in the order they were made. */
    private final Map<String, JsonObject> mRules = new LinkedHashMap<>();
    private int mNextRule = 1;

    SynapseBackend(Accounts accounts) {
        mAccounts = accounts;
        try {
            String seedPath = System.getProperty("fuze.seed", "stubs/server/seed.json");
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (seed.has("queues")) {
                for (JsonElement queue : seed.getAsJsonArray("queues")) {
                    JsonObject copy = queue.getAsJsonObject().deepCopy();
                    mQueues.put(copy.get("queueName").getAsString(), copy);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed file", e);
        }
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String userId = user.get("userId").getAsString();
        if (request.path.size() >= 3 && "alerts".equals(request.path.get(0)) && "queues".equals(request.path.get(1))) {
            return alertRules(request, userId);
        }
        if (request.is("GET", "users", null, "endpoints")) {
            return endpoints(request.path.get(1), userId);
        }
        if (request.path.size() < 2 || !"queues".equals(request.path.get(0))) {
            return StandInServer.Reply.error(404, 404, "No such synapse call");
        }
        JsonObject queue = mQueues.get(request.path.get(1));
        if (queue == null) {
            return StandInServer.Reply.error(404, 404, "No such queue");
        }
        if (!isSupervisor(queue, userId)) {
            return StandInServer.Reply.error(403, 403, "Not a supervisor of this queue");
        }
        if (request.is("POST", "queues", null, "penalty")) {
            return changePenalty(queue, request.json());
        }
        if (request.is("GET", "queues", null, "agents")) {
            return StandInServer.Reply.data(agents(queue));
        }
        return StandInServer.Reply.error(404, 404, "No such synapse call");
    }

    /**
     * The user's peers in the queues, grouped by endpoint kind (desk phone "phone", softphone
     * "desktop", "mobile"). The user may ask, or a supervisor of a queue the user is in.
     */
    private StandInServer.Reply endpoints(String agentId, String userId) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        boolean allowed = agentId.equals(userId);
        for (JsonObject queue : mQueues.values()) {
            for (JsonElement agent : queue.getAsJsonArray("agents")) {
                if (!agentId.equals(agent.getAsJsonObject().get("userId").getAsString())) {
                    continue;
                }
                allowed |= isSupervisor(queue, userId);
                for (JsonElement peer : agent.getAsJsonObject().getAsJsonArray("peers")) {
                    JsonObject endpointPeer = new JsonObject();
                    endpointPeer.add("peerName", peer.getAsJsonObject().get("peerName"));
                    endpointPeer.addProperty("extension", Integer.parseInt(peer.getAsJsonObject().get("extension").getAsString()));
                    String type = endpointType(peer.getAsJsonObject().get("endpointType").getAsString());
                    JsonArray peers = byType.computeIfAbsent(type, t -> new JsonArray());
                    if (!peers.contains(endpointPeer)) {
                        peers.add(endpointPeer);
                    }
                }
            }
        }
        if (!allowed) {
            return StandInServer.Reply.error(403, 403, "Not this user nor a supervisor of the user");
        }
        JsonArray endpoints = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byType.entrySet()) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("type", entry.getKey());
            attributes.add("peers", entry.getValue());
            JsonObject endpoint = new JsonObject();
            endpoint.add("attributes", attributes);
            endpoints.add(endpoint);
        }
        return StandInServer.Reply.data(endpoints);
    }

    private static String endpointType(String peerEndpointType) {
        switch (peerEndpointType) {
            case "MOBILE":
                return "mobile";
            case "SP":
                return "desktop";
            default:
                return "phone";
        }
    }

    /** Alert rules of a queue: list, create (one rule per measure and queue), edit, delete. */
    private StandInServer.Reply alertRules(StandInServer.Request request, String userId) throws IOException {
        if (request.is("GET", "alerts", "queues", null, "rules")) {
            JsonObject queue = mQueues.get(request.path.get(2));
            if (queue == null || !isSupervisor(queue, userId)) {
                return StandInServer.Reply.error(404, 404, "No such queue");
            }
            JsonArray rules = new JsonArray();
            for (JsonObject rule : mRules.values()) {
                if (request.path.get(2).equals(rule.get("queueName").getAsString())) {
                    rules.add(rule.deepCopy());
                }
            }
            return StandInServer.Reply.data(rules);
        }
        if (request.is("POST", "alerts", "queues", "rules")) {
            JsonObject rule = request.json();
            StandInServer.Reply invalid = checkRule(rule, userId);
            if (invalid != null) {
                return invalid;
            }
            for (JsonObject other : mRules.values()) {
                if (other.get("queueName").equals(rule.get("queueName")) && other.get("type").equals(rule.get("type"))) {
                    return StandInServer.Reply.error(409, 409, "The queue already has a rule of this type");
                }
            }
            rule.addProperty("id", "rule-" + mNextRule++);
            mRules.put(rule.get("id").getAsString(), rule);
            return StandInServer.Reply.data(rule.deepCopy());
        }
        if (request.path.size() == 4 && "rules".equals(request.path.get(2))) {
            JsonObject known = mRules.get(request.path.get(3));
            if (known == null || !isSupervisor(mQueues.get(known.get("queueName").getAsString()), userId)) {
                return StandInServer.Reply.error(404, 404, "No such rule");
            }
            if (request.method.equals("DELETE")) {
                return StandInServer.Reply.data(mRules.remove(request.path.get(3)));
            }
            if (request.method.equals("PUT")) {
                JsonObject rule = request.json();
                StandInServer.Reply invalid = checkRule(rule, userId);
                if (invalid != null) {
                    return invalid;
                }
                if (!known.get("type").equals(rule.get("type")) || !known.get("queueName").equals(rule.get("queueName"))) {
                    return StandInServer.Reply.error(400, 400, "A rule keeps its type and queue");
                }
                rule.addProperty("id", request.path.get(3));
                mRules.put(request.path.get(3), rule);
                return StandInServer.Reply.data(rule.deepCopy());
            }
        }
        return StandInServer.Reply.error(404, 404, "No such alert call");
    }

    /** Null when the rule names a queue the user supervises, a type, and at least one non-negative level. */
    private StandInServer.Reply checkRule(JsonObject rule, String userId) {
        JsonElement queueName = rule.get("queueName");
        JsonObject queue = queueName == null ? null : mQueues.get(queueName.getAsString());
        if (queue == null || !isSupervisor(queue, userId)) {
            return StandInServer.Reply.error(404, 404, "No such queue");
        }
        if (!rule.has("type") || !rule.has("thresholds") || !rule.get("thresholds").isJsonObject()) {
            return StandInServer.Reply.error(400, 400, "type and thresholds are required");
        }
        int levels = 0;
        for (Map.Entry<String, JsonElement> level : rule.getAsJsonObject("thresholds").entrySet()) {
            if (!level.getValue().isJsonNull()) {
                if (level.getValue().getAsInt() < 0) {
                    return StandInServer.Reply.error(400, 400, "levels cannot be negative");
                }
                levels++;
            }
        }
        return levels == 0 ? StandInServer.Reply.error(400, 400, "at least one level is required") : null;
    }

    /** Sets the penalty (0..MAX_PENALTY) of one peer of the queue. */
    private StandInServer.Reply changePenalty(JsonObject queue, JsonObject params) {
        JsonElement peerName = params.get("peerName");
        JsonElement penalty = params.get("penalty");
        if (peerName == null || penalty == null || !penalty.isJsonPrimitive()
                || !penalty.getAsJsonPrimitive().isNumber()) {
            return StandInServer.Reply.error(400, 400, "peerName and penalty are required");
        }
        int value = penalty.getAsInt();
        if (value < 0 || value > MAX_PENALTY || penalty.getAsDouble() != value) {
            return StandInServer.Reply.error(400, 400, "penalty must be a whole number from 0 to " + MAX_PENALTY);
        }
        for (JsonElement agent : queue.getAsJsonArray("agents")) {
            for (JsonElement peer : agent.getAsJsonObject().getAsJsonArray("peers")) {
                if (peerName.getAsString().equals(peer.getAsJsonObject().get("peerName").getAsString())) {
                    peer.getAsJsonObject().addProperty("penalty", value);
                    return StandInServer.Reply.data(new JsonObject());
                }
            }
        }
        return StandInServer.Reply.error(404, 404, "No such peer in this queue");
    }

    /** The queue's agents, each with its queue name and peers. */
    private static JsonArray agents(JsonObject queue) {
        JsonArray agents = new JsonArray();
        for (JsonElement agent : queue.getAsJsonArray("agents")) {
            JsonObject copy = agent.getAsJsonObject().deepCopy();
            copy.addProperty("queueName", queue.get("queueName").getAsString());
            agents.add(copy);
        }
        return agents;
    }

    private static boolean isSupervisor(JsonObject queue, String userId) {
        for (JsonElement supervisor : queue.getAsJsonArray("supervisors")) {
            if (userId.equals(supervisor.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
