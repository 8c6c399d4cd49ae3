/*
 * STAND-IN: not the real backend. A small local HTTP server that plays the app's backends
 * (Warden sign-in, Citadel, Rolodex) for tests and the start command, with in-memory state seeded
 * from a JSON file (default stubs/server/seed.json, or the system property fuze.seed).
 */
package com.valrivio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * The stand-in backend: one HTTP server on 127.0.0.1; each backend answers below its own path
 * (/warden/, /citadel/, /rolodex/), as the app's FuzeScope URLs expect.
 */
public final class StandInServer {

    static final Gson GSON = new Gson();

    private final HttpServer mServer;
    private Accounts mAccounts;
    private WardenBackend mWarden;
    private CitadelBackend mCitadel;
    private RolodexBackend mRolodex;
    private ContactiveBackend mContactive;
    private ChatBackend mChat;
    private PresenceBackend mPresence;
    private PostboxBackend mPostbox;
    private MeetingsUCBackend mMeetingsUC;
    private SynapseBackend mSynapse;
    private PickupGroupsBackend mPickupGroups;
    private MeetingsBackend mMeetings;
    private InviteBackend mInvite;
    /** The video calls ringing by meeting id, each with its conversation id. */
    private final Map<Long, JsonObject> mVideoCalls = new java.util.concurrent.ConcurrentHashMap<>();
    /** The open event streams; they outlive a reset, which keeps the users' ids. */
    private final EventStream mEvents = new EventStream();

    private StandInServer(HttpServer server) throws IOException {
        mServer = server;
        reset();
        mServer.createContext("/", this::handle);
        // Event streams stay open, so each request gets a thread of its own.
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /** Drops all state and starts again from the seed file. */
    public synchronized void reset() throws IOException {
        String seedPath = System.getProperty("fuze.seed", "stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts accounts = new Accounts(seed);
        mAccounts = accounts;
        mWarden = new WardenBackend(accounts);
        mCitadel = new CitadelBackend(accounts, getBaseUrl());
        ContactStore contacts = new ContactStore(accounts);
        mRolodex = new RolodexBackend(accounts, contacts);
        mContactive = new ContactiveBackend(accounts, contacts);
        mPresence = new PresenceBackend(accounts);
        mPostbox = new PostboxBackend(accounts);
        mChat = new ChatBackend(accounts, seed, mEvents, mPostbox, getBaseUrl());
        mSynapse = new SynapseBackend(accounts);
        mPickupGroups = new PickupGroupsBackend(accounts, seed, mEvents);
        mMeetings = new MeetingsBackend(accounts);
        mInvite = new InviteBackend(accounts);
        mMeetingsUC = new MeetingsUCBackend(accounts, mMeetings, this::rejectVideoCall);
        mPostbox.setController(new RemoteDevice(mEvents, mMeetings, mMeetingsUC));
    }

    /**
     * Starts the server on 127.0.0.1 and the given port (0 picks a free one), seeded from the seed
     * file.
     */
    public static StandInServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer standIn = new StandInServer(server);
        server.start();
        return standIn;
    }

    /** The base URL the app's "fuze.server" setting should hold, e.g. http://127.0.0.1:8765/. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The notifications users sent Postbox to a path (e.g. "feedback/calls"), oldest first. */
    public List<JsonObject> postboxNotifications(String path) {
        return mPostbox.notifications(path);
    }

    /** The guest invitations the invite service recorded, oldest first. */
    public List<JsonObject> invites() {
        return mInvite.invites();
    }

    /** The meetings account of the user with this account name, as the user's changes left it. */
    public JsonObject meetingsUser(String accountName) {
        return mMeetings.meetingsUser(mAccounts.user(accountName).get("userId").getAsString()).deepCopy();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Another attendee, a guest by this name, joins the meeting (the host's side); returns the attendee's id. */
    public long addMeetingGuest(String meetingId, String name) {
        return mMeetingsUC.addGuest(meetingId, name);
    }

    /** The host ends the meeting for everyone in it. */
    public void endMeeting(String meetingId) {
        mMeetingsUC.endMeeting(meetingId);
    }

    /**
     * The host's side of "another user sends a message": the seeded account (its account name or
     * chat entity id "user:{userId}") posts the text to the
     * conversation; its participants get the event on their streams and a push. Returns the message
     * id.
     */
    public String sendMessage(String account, String conversationId, String text) {
        return mChat.send(account, conversationId, text).get("id").getAsString();
    }

    /**
     * The user (account name) video-calls the conversation: a meeting of the user's, which rings
     * the other participants (their event streams). Returns the meeting id.
     */
    public long videoCall(String account, String conversationId) {
        JsonObject user = mAccounts.user(account);
        JsonObject meeting = mMeetings.createVideoCall(user);
        mMeetingsUC.addGuest(meeting.get("id").getAsString(), meeting.get("subject").getAsString());
        JsonObject call = new JsonObject();
        call.add("meetingId", meeting.get("id"));
        call.addProperty("instanceId", 1);
        call.addProperty("starterId", "user:" + user.get("userId").getAsString());
        call.add("title", meeting.get("subject"));
        call.addProperty("conversationId", conversationId);
        mChat.publishVideoCall(conversationId, "callAdded", call);
        mVideoCalls.put(call.get("meetingId").getAsLong(), call);
        return call.get("meetingId").getAsLong();
    }

    /** The caller gives the video call up: it ends for those it rang. */
    public void endVideoCall(long meetingId) {
        JsonObject call = mVideoCalls.remove(meetingId);
        mChat.publishVideoCall(call.get("conversationId").getAsString(), "callEnd", call);
    }

    /** The video call was declined: it rings no more, and its caller hears that it ended. */
    private void rejectVideoCall(long meetingId) {
        JsonObject call = mVideoCalls.remove(meetingId);
        if (call != null) {
            mEvents.publish(call.get("starterId").getAsString().substring("user:".length()), "callEnd",
                    "conversations/" + call.get("conversationId").getAsString() + "/calls/" + meetingId, call);
        }
    }

    /** A call from the number rings the pickup group (the caller's side); returns the call's id. */
    public String ringPickupGroup(int groupId, String callerNumber, String callerName) {
        return mPickupGroups.ring(groupId, callerNumber, callerName);
    }

    /** Another member of the group (its account name) picks the call up first. */
    public void answerPickupGroupCall(String accountName, String callId) {
        mPickupGroups.answerBy(accountName, callId);
    }

    /**
     * FCM's side: the data messages (each with "retrievalId" and "sender") due to the push token,
     * oldest first; each is handed out once.
     */
    public List<Map<String, String>> takePushes(String pushToken) {
        return mPostbox.takePushes(pushToken);
    }

    /** Whether the app subscribed the push token to Postbox. */
    public boolean isSubscribed(String pushToken) {
        return mPostbox.isSubscribed(pushToken);
    }

    /** Starts the server on the port given as first argument (default 8765) until killed. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in backend listening on " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean stream = false;
        try {
            List<String> path = Arrays.stream(exchange.getRequestURI().getPath().split("/"))
                    .filter(s -> !s.isEmpty()).collect(Collectors.toList());
            Request request = new Request(exchange, path.isEmpty() ? path : path.subList(1, path.size()));
            Reply reply;
            String backend = path.isEmpty() ? "" : path.get(0);
            switch (backend) {
                case "warden":
                    reply = mWarden.handle(request);
                    break;
                case "citadel":
                    reply = mCitadel.handle(request);
                    break;
                case "rolodex":
                    reply = mRolodex.handle(request);
                    break;
                case "contactive":
                    reply = mContactive.handle(request);
                    break;
                case "chat":
                    if (request.is("GET", "events")) {
                        JsonObject user = mAccounts.userOfToken(request.bearer);
                        if (user != null) {
                            // Kept open: written to by later events, not closed here.
                            mEvents.open(user.get("userId").getAsString(), exchange);
                            stream = true;
                            return;
                        }
                    }
                    reply = request.is("GET", "files", null) ? mChat.file(path.get(2)) : mChat.handle(request);
                    break;
                case "invite":
                    reply = mInvite.handle(request);
                    break;
                case "presence":
                    reply = mPresence.handle(request);
                    break;
                case "synapse":
                    reply = mPickupGroups.handle(request);
                    if (reply == null) {
                        reply = mSynapse.handle(request);
                    }
                    break;
                case "meetings":
                    reply = request.is("GET", "v1", "content", null, null) ? mChat.content(request)
                            : mMeetings.handle(request);
                    break;
                case "meetings-uc":
                    reply = mMeetingsUC.handle(request);
                    break;
                case "services":
                    // Leaving a meeting uses an absolute path (/services/meeting/leaveMeeting).
                    reply = mMeetingsUC.handle(new Request(exchange, path));
                    break;
                case "postbox":
                case "api":
                    // Postbox's paths are absolute (/api/v1/...).
                    reply = mPostbox.handle(request);
                    break;
                default:
                    reply = Reply.error(404, 0, "No backend at " + exchange.getRequestURI().getPath());
            }
            send(exchange, reply);
        } catch (RuntimeException e) {
            send(exchange, Reply.error(500, 0, "Stand-in failure: " + e));
        } finally {
            if (!stream) {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.type : "application/json; charset=utf-8");
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request as the backends see it: method, path below the backend's prefix, token, body. */
    static final class Request {
        final String method;
        final List<String> path;
        final String bearer;
        final String query;
        private final HttpExchange mExchange;

        Request(HttpExchange exchange, List<String> path) {
            mExchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            this.bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            this.query = exchange.getRequestURI().getRawQuery();
        }

        /** True when the path has this many segments and the given ones (null = any) match. */
        boolean is(String method, String... segments) {
            if (!this.method.equals(method) || path.size() != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (segments[i] != null && !segments[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }

        /** The Content-Type header, or null. */
        String contentType() {
            return mExchange.getRequestHeaders().getFirst("Content-Type");
        }

        /** The decoded value of a query parameter, or null when the query has none. */
        String param(String name) {
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).equals(name)) {
                        return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }

        /** The JSON body (object or array), or null when there is none or it is not JSON. */
        JsonElement body() throws IOException {
            try (InputStream in = mExchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return text.isEmpty() ? null : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The body as it came (e.g. a picture). */
        byte[] bytes() throws IOException {
            try (InputStream in = mExchange.getRequestBody()) {
                return in.readAllBytes();
            }
        }

        /** The fields of a form-encoded body (name -> decoded value); empty when there is none. */
        java.util.Map<String, String> form() throws IOException {
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            try (InputStream in = mExchange.getRequestBody()) {
                for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return fields;
        }

        /** The JSON body, or an empty object when there is none or it is not a JSON object. */
        JsonObject json() throws IOException {
            try (InputStream in = mExchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JsonElement element = text.isEmpty() ? null : JsonParser.parseString(text);
                return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** An answer: status and JSON body ({"data": ...} or {"error": {"code", "message"}}). */
    static final class Reply {
        final int status;
        final JsonElement body;
        /** Where a redirect sends the client; null for other answers. */
        String location;
        /** A file's bytes and type, sent instead of the JSON body; null for JSON answers. */
        byte[] bytes;
        String type;

        private Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply data(JsonElement data) {
            JsonObject body = new JsonObject();
            body.add("data", data);
            return new Reply(200, body);
        }

        /** A 302 redirect to location (a browser page's answer). */
        static Reply redirect(String location) {
            JsonObject body = new JsonObject();
            body.addProperty("location", location);
            Reply reply = new Reply(302, body);
            reply.location = location;
            return reply;
        }

        /** An answer whose body is the given JSON as it is, for services that use no envelope. */
        static Reply plain(int status, JsonElement body) {
            return new Reply(status, body);
        }

        static Reply bytes(byte[] bytes, String type) {
            Reply reply = new Reply(200, new JsonObject());
            reply.bytes = bytes;
            reply.type = type;
            return reply;
        }

        static Reply error(int status, int code, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Reply(status, body);
        }
    }
}
