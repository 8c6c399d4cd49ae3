/*
 * STAND-IN: not the real Synapse service (call queues, contact-center supervision). Keeps the
 * queues of the seed file (key "queues": members, their peers with state, penalty and calls, the
 * calls waiting, supervisors, alert rules) and the supervisors' watch lists (key "watchLists") in
 * memory, and answers the calls the app's contact-center screens make (supervised and watched
 * agents, queue statistics, alerts raised by the rules, agent sign-in and penalty, waiting calls
 * and their transfer, user endpoints, alert rules), and the supervisor's monitor mode (the calls
 * the agents of the supervised queues are on).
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
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Synapse: queues by name and their alert rules. Every call needs a live token; queue calls need a supervisor of the queue. */
final class SynapseBackend {

    static final int MAX_PENALTY = 100;

    private final Accounts mAccounts;
    private final Map<String, JsonObject> mQueues = new HashMap<>();
    /** Alert rules by id, in the order they were made. */
    private final Map<String, JsonObject> mRules = new LinkedHashMap<>();
    private int mNextRule = 1;
    /** Each supervisor's watched agents (user ids). */
    private final Map<String, Set<String>> mWatched = new HashMap<>();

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
                    seedTimes(copy);
                }
            }
            if (seed.has("watchLists")) {
                for (Map.Entry<String, JsonElement> list : seed.getAsJsonObject("watchLists").entrySet()) {
                    Set<String> ids = mWatched.computeIfAbsent(list.getKey(), k -> new LinkedHashSet<>());
                    list.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed file", e);
        }
        seedRules();
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String userId = user.get("userId").getAsString();
        if (request.is("GET", "alerts", "queues", "users", null, "notifications")) {
            return request.path.get(3).equals(userId) ? StandInServer.Reply.data(notifications(userId))
                    : StandInServer.Reply.error(403, 403, "Not this user");
        }
        if (request.path.size() >= 3 && "alerts".equals(request.path.get(0)) && "queues".equals(request.path.get(1))) {
            return alertRules(request, userId);
        }
        if (request.is("GET", "users", null, "calls")) {
            return request.path.get(1).equals(userId) ? StandInServer.Reply.data(monitoredCalls(userId))
                    : StandInServer.Reply.error(403, 403, "Not this user");
        }
        if (request.is("GET", "users", null, "endpoints")) {
            return endpoints(request.path.get(1), userId);
        }
        if (request.path.size() >= 3 && "users".equals(request.path.get(0))) {
            return supervision(request, userId);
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
        if (request.is("POST", "queues", null, "login")) {
            return login(queue, request.json());
        }
        if (request.is("GET", "queues", null, "calls")) {
            return StandInServer.Reply.data(queue.getAsJsonArray("waitingCalls").deepCopy());
        }
        if (request.is("POST", "queues", null, "calls", null, null)) {
            return transfer(queue, request.path.get(3), request.path.get(4), request.json());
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
                JsonArray devices = agent.getAsJsonObject().getAsJsonArray("peers").deepCopy();
                if (agent.getAsJsonObject().has("endpoints")) {
                    devices.addAll(agent.getAsJsonObject().getAsJsonArray("endpoints"));
                }
                for (JsonElement peer : devices) {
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

    /**
     * The calls the supervisor may monitor: each call an agent of the supervisor's queues is on,
     * seen from the agent (the direct report).
     */
    private JsonArray monitoredCalls(String supervisorId) {
        JsonArray calls = new JsonArray();
        for (JsonObject queue : mQueues.values()) {
            if (!isSupervisor(queue, supervisorId)) {
                continue;
            }
            for (JsonElement agent : queue.getAsJsonArray("agents")) {
                for (JsonElement peer : agent.getAsJsonObject().getAsJsonArray("peers")) {
                    for (JsonElement element : peer.getAsJsonObject().getAsJsonArray("calls")) {
                        JsonObject call = element.getAsJsonObject();
                        JsonObject attributes = new JsonObject();
                        attributes.add("id", call.get("id"));
                        attributes.add("queueName", queue.get("queueName"));
                        attributes.addProperty("direction", "INBOUND");
                        attributes.add("callerIdName", call.get("callerIdName"));
                        attributes.add("callerIdNumber", call.get("callerIdNumber"));
                        attributes.add("destinationName", agent.getAsJsonObject().get("displayName"));
                        attributes.add("destinationExtension", peer.getAsJsonObject().get("extension"));
                        JsonObject monitored = new JsonObject();
                        monitored.add("attributes", attributes);
                        calls.add(monitored);
                    }
                }
            }
        }
        return calls;
    }

    /** Turns the seed's "...SecondsAgo" into times (epoch ms): idleStartTime, calls[].connectTime, waitStartTime. */
    private static void seedTimes(JsonObject queue) {
        long now = System.currentTimeMillis();
        for (JsonElement agent : queue.getAsJsonArray("agents")) {
            for (JsonElement element : agent.getAsJsonObject().getAsJsonArray("peers")) {
                JsonObject peer = element.getAsJsonObject();
                if (peer.has("idleSecondsAgo")) {
                    peer.addProperty("idleStartTime", now - 1000 * peer.remove("idleSecondsAgo").getAsLong());
                }
                JsonArray calls = new JsonArray();
                if (peer.has("call")) {
                    JsonObject call = peer.remove("call").getAsJsonObject();
                    call.addProperty("connectTime", now - 1000 * call.remove("connectedSecondsAgo").getAsLong());
                    calls.add(call);
                }
                peer.add("calls", calls);
            }
        }
        JsonArray waiting = new JsonArray();
        if (queue.has("waitingCalls")) {
            for (JsonElement element : queue.getAsJsonArray("waitingCalls")) {
                JsonObject attributes = element.getAsJsonObject().deepCopy();
                attributes.addProperty("waitStartTime", now - 1000 * attributes.remove("waitingSecondsAgo").getAsLong());
                attributes.addProperty("queueName", queue.get("queueName").getAsString());
                JsonObject call = new JsonObject();
                call.add("attributes", attributes);
                waiting.add(call);
            }
        }
        queue.add("waitingCalls", waiting);
    }

    /** Seeds the queues' alert rules (key "rules" of a queue); called once the rule store exists. */
    private void seedRules() {
        for (JsonObject queue : mQueues.values()) {
            if (queue.has("rules")) {
                for (JsonElement element : queue.remove("rules").getAsJsonArray()) {
                    JsonObject rule = element.getAsJsonObject();
                    rule.addProperty("queueName", queue.get("queueName").getAsString());
                    rule.addProperty("id", "rule-" + mNextRule++);
                    mRules.put(rule.get("id").getAsString(), rule);
                }
            }
        }
    }

    /** The supervisor's own lists: supervised and watched agents, watch list changes, queue statistics. */
    private StandInServer.Reply supervision(StandInServer.Request request, String userId) {
        if (!request.path.get(1).equals(userId)) {
            return StandInServer.Reply.error(403, 403, "Not this user");
        }
        Set<String> watched = mWatched.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        if (request.is("GET", "users", null, "agents", "supervised")) {
            return page(supervisedUsers(userId, null), request.query, true);
        }
        if (request.is("GET", "users", null, "agents", "watched")) {
            return page(supervisedUsers(userId, watched), request.query, true);
        }
        if (request.path.size() == 6 && "watched".equals(request.path.get(3))) {
            String agentId = request.path.get(5);
            if (!supervisedUsers(userId, null).containsKey(agentId)) {
                return StandInServer.Reply.error(404, 404, "Not an agent this user supervises");
            }
            if (request.method.equals("POST")) {
                watched.add(agentId);
            } else {
                watched.remove(agentId);
            }
            return StandInServer.Reply.data(new JsonObject());
        }
        if (request.is("GET", "users", null, "queues", "supervised", "stats")) {
            Map<String, JsonObject> queues = new LinkedHashMap<>();
            for (JsonObject queue : mQueues.values()) {
                if (isSupervisor(queue, userId)) {
                    queues.put(queue.get("queueName").getAsString(), queueStats(queue));
                }
            }
            return page(queues, request.query, false);
        }
        return StandInServer.Reply.error(404, 404, "No such synapse call");
    }

    /** One page (query limit, offset) of the values: {total, users} for agents, else the list. */
    private static StandInServer.Reply page(Map<String, JsonObject> all, String query, boolean stats) {
        int limit = Integer.MAX_VALUE;
        int offset = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] field = pair.split("=");
            if (field.length == 2 && field[0].equals("limit")) {
                limit = Integer.parseInt(field[1]);
            } else if (field.length == 2 && field[0].equals("offset")) {
                offset = Integer.parseInt(field[1]);
            }
        }
        JsonArray page = new JsonArray();
        all.values().stream().skip(offset).limit(limit).forEach(page::add);
        if (!stats) {
            return StandInServer.Reply.data(page);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("users", page);
        return StandInServer.Reply.data(result);
    }

    /** The agents of the queues the user supervises, one entry a user with an agent a queue; only the given ids when not null. */
    private Map<String, JsonObject> supervisedUsers(String userId, Set<String> only) {
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (JsonObject queue : mQueues.values()) {
            if (!isSupervisor(queue, userId)) {
                continue;
            }
            for (JsonElement element : queue.getAsJsonArray("agents")) {
                JsonObject agent = element.getAsJsonObject();
                String agentId = agent.get("userId").getAsString();
                if (only != null && !only.contains(agentId)) {
                    continue;
                }
                JsonObject user = users.computeIfAbsent(agentId, id -> {
                    JsonObject created = new JsonObject();
                    created.addProperty("userId", id);
                    created.add("displayName", agent.get("displayName"));
                    created.add("agents", new JsonArray());
                    return created;
                });
                JsonObject attributes = new JsonObject();
                attributes.add("queueName", queue.get("queueName"));
                attributes.addProperty("callsTaken", agent.has("callsTaken") ? agent.get("callsTaken").getAsInt() : 0);
                attributes.add("peers", agent.getAsJsonArray("peers").deepCopy());
                JsonObject supervised = new JsonObject();
                supervised.addProperty("userId", agentId);
                supervised.add("displayName", agent.get("displayName"));
                supervised.add("attributes", attributes);
                user.getAsJsonArray("agents").add(supervised);
            }
        }
        return users;
    }

    /** The queue with its live figures: calls waiting, longest wait (ms), agents available and signed in, calls completed and abandoned. */
    private static JsonObject queueStats(JsonObject queue) {
        long now = System.currentTimeMillis();
        long longest = 0;
        for (JsonElement call : queue.getAsJsonArray("waitingCalls")) {
            longest = Math.max(longest, now - call.getAsJsonObject().getAsJsonObject("attributes").get("waitStartTime").getAsLong());
        }
        int available = 0;
        int signedIn = 0;
        int completed = 0;
        for (JsonElement element : queue.getAsJsonArray("agents")) {
            JsonArray peers = element.getAsJsonObject().getAsJsonArray("peers");
            completed += element.getAsJsonObject().has("callsTaken") ? element.getAsJsonObject().get("callsTaken").getAsInt() : 0;
            signedIn += peers.size() > 0 ? 1 : 0;
            for (JsonElement peer : peers) {
                if (isFree(peer.getAsJsonObject())) {
                    available++;
                    break;
                }
            }
        }
        JsonObject attributes = new JsonObject();
        attributes.add("queueName", queue.get("queueName"));
        attributes.addProperty("callsWaiting", queue.getAsJsonArray("waitingCalls").size());
        attributes.addProperty("longestWaitTime", longest);
        attributes.addProperty("agentsAvailable", available);
        attributes.addProperty("agentsSignedIn", signedIn);
        attributes.addProperty("callsCompleted", completed);
        attributes.addProperty("callsAbandoned", queue.has("callsAbandoned") ? queue.get("callsAbandoned").getAsInt() : 0);
        JsonObject stats = new JsonObject();
        stats.add("displayName", queue.get("displayName"));
        stats.add("attributes", attributes);
        return stats;
    }

    private static boolean isFree(JsonObject peer) {
        return "NOT_INUSE".equals(peer.get("status").getAsString())
                && !(peer.has("paused") && peer.get("paused").getAsBoolean());
    }

    /** Signs one of the agent's devices (body: peerName) in to the queue, idle and ready for calls. */
    private StandInServer.Reply login(JsonObject queue, JsonObject params) {
        JsonElement peerName = params == null ? null : params.get("peerName");
        if (peerName == null) {
            return StandInServer.Reply.error(400, 400, "peerName is required");
        }
        for (JsonElement element : queue.getAsJsonArray("agents")) {
            JsonObject agent = element.getAsJsonObject();
            StandInServer.Reply endpoints = endpoints(agent.get("userId").getAsString(), agent.get("userId").getAsString());
            for (JsonElement endpoint : endpoints.body.getAsJsonObject().getAsJsonArray("data")) {
                for (JsonElement device : endpoint.getAsJsonObject().getAsJsonObject("attributes").getAsJsonArray("peers")) {
                    if (!peerName.equals(device.getAsJsonObject().get("peerName"))) {
                        continue;
                    }
                    JsonArray peers = agent.getAsJsonArray("peers");
                    for (JsonElement peer : peers) {
                        if (peerName.equals(peer.getAsJsonObject().get("peerName"))) {
                            return StandInServer.Reply.data(new JsonObject());
                        }
                    }
                    String type = endpoint.getAsJsonObject().getAsJsonObject("attributes").get("type").getAsString();
                    JsonObject peer = new JsonObject();
                    peer.add("peerName", peerName);
                    peer.addProperty("penalty", 0);
                    peer.addProperty("extension", device.getAsJsonObject().get("extension").getAsString());
                    peer.addProperty("endpointType", type.equals("mobile") ? "MOBILE" : type.equals("desktop") ? "SP" : "HS");
                    peer.addProperty("status", "NOT_INUSE");
                    peer.addProperty("idleStartTime", System.currentTimeMillis());
                    peer.add("calls", new JsonArray());
                    peers.add(peer);
                    return StandInServer.Reply.data(new JsonObject());
                }
            }
        }
        return StandInServer.Reply.error(404, 404, "No agent of this queue has this peer");
    }

    /**
     * Moves a waiting call (body: destination) to another queue, or puts it through to the free
     * peer with the extension; refused when the peer is busy, paused or unknown.
     */
    private StandInServer.Reply transfer(JsonObject queue, String callId, String kind, JsonObject params) {
        JsonObject call = null;
        for (JsonElement waiting : queue.getAsJsonArray("waitingCalls")) {
            if (callId.equals(waiting.getAsJsonObject().getAsJsonObject("attributes").get("id").getAsString())) {
                call = waiting.getAsJsonObject();
            }
        }
        JsonElement destination = params == null ? null : params.get("destination");
        if (call == null || destination == null) {
            return StandInServer.Reply.error(404, 404, "No such waiting call or no destination");
        }
        if (kind.equals("transferToQueue")) {
            JsonObject target = mQueues.get(destination.getAsString());
            if (target == null) {
                return StandInServer.Reply.error(404, 404, "No such queue");
            }
            queue.getAsJsonArray("waitingCalls").remove(call);
            call.getAsJsonObject("attributes").add("queueName", target.get("queueName"));
            target.getAsJsonArray("waitingCalls").add(call);
            return StandInServer.Reply.data(new JsonObject());
        }
        if (!kind.equals("transferToExtension")) {
            return StandInServer.Reply.error(404, 404, "No such synapse call");
        }
        for (JsonObject anyQueue : mQueues.values()) {
            for (JsonElement agent : anyQueue.getAsJsonArray("agents")) {
                for (JsonElement element : agent.getAsJsonObject().getAsJsonArray("peers")) {
                    JsonObject peer = element.getAsJsonObject();
                    if (!destination.getAsString().equals(peer.get("extension").getAsString())) {
                        continue;
                    }
                    if (!isFree(peer)) {
                        return StandInServer.Reply.error(409, 409, "The extension is not free");
                    }
                    queue.getAsJsonArray("waitingCalls").remove(call);
                    JsonObject connected = new JsonObject();
                    connected.add("id", call.getAsJsonObject("attributes").get("id"));
                    connected.addProperty("connectTime", System.currentTimeMillis());
                    peer.addProperty("status", "INUSE");
                    peer.getAsJsonArray("calls").add(connected);
                    return StandInServer.Reply.data(new JsonObject());
                }
            }
        }
        return StandInServer.Reply.error(404, 404, "No peer has this extension");
    }

    /** The alerts the enabled rules of the user's queues raise now, at the highest level reached. */
    private JsonArray notifications(String userId) {
        JsonArray alerts = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject rule : mRules.values()) {
            JsonObject queue = mQueues.get(rule.get("queueName").getAsString());
            if (queue == null || !isSupervisor(queue, userId) || (rule.has("enabled") && !rule.get("enabled").getAsBoolean())) {
                continue;
            }
            String type = rule.get("type").getAsString();
            JsonObject stats = queueStats(queue).getAsJsonObject("attributes");
            switch (type) {
                case "AGENT_TALK_TIME":
                case "AGENT_IDLE_TIME":
                case "AGENT_PAUSE_TIME":
                    for (JsonElement agent : queue.getAsJsonArray("agents")) {
                        for (JsonElement element : agent.getAsJsonObject().getAsJsonArray("peers")) {
                            JsonObject peer = element.getAsJsonObject();
                            Long since = agentMeasureStart(type, peer);
                            if (since != null) {
                                long seconds = (now - since) / 1000;
                                raise(alerts, rule, seconds, String.format("%02d:%02d", seconds / 60, seconds % 60),
                                        agent.getAsJsonObject().get("userId").getAsString());
                            }
                        }
                    }
                    break;
                case "CALLS_WAITING":
                    raise(alerts, rule, stats.get("callsWaiting").getAsInt(), stats.get("callsWaiting").getAsString(), null);
                    break;
                case "ACTIVE_AGENTS":
                    raise(alerts, rule, stats.get("agentsAvailable").getAsInt(), stats.get("agentsAvailable").getAsString(), null);
                    break;
                case "CALL_WAIT_TIME":
                case "LONGEST_CALL_WAIT_TIME":
                case "AVERAGE_CALL_WAIT":
                    JsonArray waiting = queue.getAsJsonArray("waitingCalls");
                    long total = 0;
                    for (JsonElement call : waiting) {
                        total += now - call.getAsJsonObject().getAsJsonObject("attributes").get("waitStartTime").getAsLong();
                    }
                    long seconds = (type.equals("AVERAGE_CALL_WAIT") ? (waiting.size() == 0 ? 0 : total / waiting.size())
                            : stats.get("longestWaitTime").getAsLong()) / 1000;
                    raise(alerts, rule, seconds, String.format("%02d:%02d", seconds / 60, seconds % 60), null);
                    break;
                case "ABANDONED_CALLS":
                    int abandoned = stats.get("callsAbandoned").getAsInt();
                    int all = abandoned + stats.get("callsCompleted").getAsInt();
                    long percent = all == 0 ? 0 : Math.round(100.0 * abandoned / all);
                    raise(alerts, rule, percent, percent + "%", null);
                    break;
                case "SERVICE_LEVEL":
                    long level = queue.has("serviceLevel") ? queue.get("serviceLevel").getAsLong() : 100;
                    raise(alerts, rule, level, level + "%", null);
                    break;
                default:
                    break;
            }
        }
        return alerts;
    }

    /** When the peer's talk (on a call), idle (free) or pause started, or null when the measure does not apply now. */
    private static Long agentMeasureStart(String type, JsonObject peer) {
        boolean paused = peer.has("paused") && peer.get("paused").getAsBoolean();
        JsonArray calls = peer.getAsJsonArray("calls");
        if (type.equals("AGENT_TALK_TIME")) {
            return calls.size() > 0 ? calls.get(0).getAsJsonObject().get("connectTime").getAsLong() : null;
        }
        boolean measured = type.equals("AGENT_PAUSE_TIME") ? paused : isFree(peer);
        return measured && peer.has("idleStartTime") ? peer.get("idleStartTime").getAsLong() : null;
    }

    /**
     * Adds an alert at the highest level the value reaches: at or above a level, or at or below it
     * for the measures where less is worse (agents available, service level).
     */
    private static void raise(JsonArray alerts, JsonObject rule, long value, String shown, String agentId) {
        String type = rule.get("type").getAsString();
        boolean lowerIsWorse = type.equals("ACTIVE_AGENTS") || type.equals("SERVICE_LEVEL");
        int level = 0;
        for (int i = 1; i <= 3; i++) {
            JsonElement threshold = rule.getAsJsonObject("thresholds").get("alert" + i);
            if (threshold != null && !threshold.isJsonNull()
                    && (lowerIsWorse ? value <= threshold.getAsLong() : value >= threshold.getAsLong())) {
                level = i;
            }
        }
        if (level == 0) {
            return;
        }
        JsonObject ids = new JsonObject();
        ids.add("queueName", rule.get("queueName"));
        if (agentId != null) {
            ids.addProperty("agentId", agentId);
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("type", type);
        alert.addProperty("level", level);
        alert.addProperty("value", shown);
        alert.add("entityIdentifiers", ids);
        alerts.add(alert);
    }
}
