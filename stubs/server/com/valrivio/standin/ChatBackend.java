/*
 * STAND-IN: not the real chat service. Keeps the conversations seeded in seed.json ("conversations")
 * and those created since, with their messages, uploaded files, unread counts, tags, reactions,
 * mutes, walkie-talkie members and who records a clip, and tells the participants of each change
 * through the event stream and, for a new message, through a Postbox push.
 */
package com.valrivio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Chat: conversations by id; a participant is an entity id "user:{userId}". */
final class ChatBackend {

    private static final String USER = "user:";

    private final Accounts mAccounts;
    private final EventStream mEvents;
    private final PostboxBackend mPostbox;
    private final String mBaseUrl;
    /** id -> {"id", "kind", "name", "participants", "walkieTalkieMembers"}. */
    private final Map<String, JsonObject> mConversations = new LinkedHashMap<>();
    /** conversation id -> its messages, oldest first. */
    private final Map<String, JsonArray> mMessages = new HashMap<>();
    /** conversation id -> entity -> messages the entity has not read. */
    private final Map<String, Map<String, Integer>> mUnread = new HashMap<>();
    /** conversation id -> entities that muted it. */
    private final Map<String, Set<String>> mMuted = new HashMap<>();
    /** conversation id -> entities recording a walkie-talkie clip in it. */
    private final Map<String, Set<String>> mRecording = new HashMap<>();
    /** "conversationId/messageId" -> emoji alias -> entities that reacted with it. */
    private final Map<String, Map<String, Set<String>>> mReactions = new HashMap<>();
    /** upload id -> {"name", "type"} and its bytes. */
    private final Map<String, JsonObject> mUploads = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private int mNextId = 1;

    ChatBackend(Accounts accounts, JsonObject seed, EventStream events, PostboxBackend postbox, String baseUrl) {
        mAccounts = accounts;
        mEvents = events;
        mPostbox = postbox;
        mBaseUrl = baseUrl;
        long now = System.currentTimeMillis();
        if (!seed.has("conversations")) {
            return;
        }
        for (JsonElement element : seed.getAsJsonArray("conversations")) {
            JsonObject seeded = element.getAsJsonObject();
            JsonArray participants = new JsonArray();
            seeded.getAsJsonArray("participants").forEach(p -> participants.add(USER + p.getAsString()));
            JsonObject conversation = newConversation(seeded.get("id").getAsString(),
                    seeded.has("name") ? seeded.get("name").getAsString() : null, participants);
            String id = conversation.get("id").getAsString();
            for (JsonElement m : seeded.getAsJsonArray("messages")) {
                JsonObject seededMessage = m.getAsJsonObject();
                JsonObject author = accounts.userById(seededMessage.get("author").getAsString());
                long postedAt = now - seededMessage.get("minutesAgo").getAsLong() * 60_000L;
                JsonObject message = seededMessage.has("upload")
                        ? uploadMessage(id, author, seededMessage.getAsJsonObject("upload"), postedAt)
                        : textMessage(id, author, seededMessage.get("text").getAsString(), postedAt);
                message.addProperty("id", seededMessage.get("id").getAsString());
                mMessages.get(id).add(message);
            }
            if (seeded.has("unread")) {
                seeded.getAsJsonObject("unread").entrySet().forEach(
                        e -> mUnread.get(id).put(USER + e.getKey(), e.getValue().getAsInt()));
            }
        }
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String me = USER + user.get("userId").getAsString();
        if (request.is("GET", "conversations")) {
            JsonArray list = new JsonArray();
            mConversations.keySet().stream().filter(id -> isParticipant(id, me))
                    .forEach(id -> list.add(view(id, me)));
            return results(list);
        }
        if (request.is("POST", "conversations")) {
            return create(user, me, request.json());
        }
        if (request.is("GET", "search")) {
            return search(me, request);
        }
        String id = request.path.size() > 1 ? request.path.get(1) : "";
        if (!mConversations.containsKey(id)) {
            return StandInServer.Reply.error(404, 404, "No such conversation");
        }
        if (!isParticipant(id, me)) {
            return StandInServer.Reply.error(403, 403, "Not a participant");
        }
        if (request.is("GET", "conversations", null, "messages")) {
            JsonArray list = new JsonArray();
            mMessages.get(id).forEach(m -> list.add(messageView(m.getAsJsonObject(), me)));
            return results(list);
        }
        if (request.is("POST", "conversations", null, "messages")) {
            JsonObject body = request.json();
            if (!body.has("text") || body.get("text").getAsString().trim().isEmpty()) {
                return StandInServer.Reply.error(400, 400, "text is required");
            }
            return StandInServer.Reply.data(post(id, user, textMessage(id, user, body.get("text").getAsString(),
                    System.currentTimeMillis())));
        }
        if (request.is("POST", "conversations", null, "uploads")) {
            return upload(id, user, request);
        }
        if (request.is("POST", "conversations", null, "read")) {
            mUnread.get(id).put(me, 0);
            publish(id, "conversationRead", "conversations/" + id, me);
            return StandInServer.Reply.data(view(id, me));
        }
        if (request.is("POST", "conversations", null, "mute")) {
            mMuted.get(id).add(me);
            return StandInServer.Reply.data(view(id, me));
        }
        if (request.is("PUT", "conversations", null, "name")) {
            JsonObject body = request.json();
            if (!body.has("name") || body.get("name").getAsString().trim().isEmpty()) {
                return StandInServer.Reply.error(400, 400, "name is required");
            }
            mConversations.get(id).addProperty("name", body.get("name").getAsString().trim());
            return changed(id, "conversationRenamed", me);
        }
        if (request.is("POST", "conversations", null, "participants")) {
            JsonArray participants = participants(id);
            JsonArray added = request.json().getAsJsonArray("participants");
            for (JsonElement p : added) {
                if (!p.getAsString().startsWith(USER) || mAccounts.userById(p.getAsString().substring(USER.length())) == null) {
                    return StandInServer.Reply.error(404, 404, "No such user: " + p.getAsString());
                }
            }
            added.forEach(p -> {
                if (!participants.contains(p)) {
                    participants.add(p);
                }
            });
            mConversations.get(id).addProperty("kind", "group");
            return changed(id, "participantsAdded", me);
        }
        if (request.is("DELETE", "conversations", null, "participants", null)) {
            JsonPrimitive removed = new JsonPrimitive(request.path.get(3));
            if (!participants(id).contains(removed)) {
                return StandInServer.Reply.error(404, 404, "Not a participant: " + removed);
            }
            participants(id).remove(removed);
            // The removed participant hears of it too.
            publishTo(id, "participantsRemoved", "conversations/" + id, removed.getAsString());
            return changed(id, "participantsRemoved", me);
        }
        if (request.is("POST", "conversations", null, "walkieTalkie")
                || request.is("DELETE", "conversations", null, "walkieTalkie")) {
            JsonArray members = mConversations.get(id).getAsJsonArray("walkieTalkieMembers");
            members.remove(new JsonPrimitive(me));
            if (request.method.equals("POST")) {
                members.add(me);
            }
            return changed(id, "conversationUpdated", me);
        }
        if (request.is("PUT", "conversations", null, "recording")) {
            JsonObject body = request.json();
            if (!body.has("recording") || !body.get("recording").isJsonPrimitive()) {
                return StandInServer.Reply.error(400, 400, "recording is required");
            }
            if (body.get("recording").getAsBoolean()) {
                mRecording.get(id).add(me);
            } else {
                mRecording.get(id).remove(me);
            }
            // The other participants hear who records.
            for (JsonElement participant : participants(id)) {
                if (!participant.getAsString().equals(me)) {
                    publishTo(id, "participantsRecording", "conversations/" + id, participant.getAsString());
                }
            }
            return StandInServer.Reply.data(view(id, me));
        }
        JsonObject message = request.path.size() > 3 ? find(id, request.path.get(3)) : null;
        if (message == null) {
            return StandInServer.Reply.error(404, 404, "No such chat call");
        }
        if (request.is("PATCH", "conversations", null, "messages", null, "reactions")) {
            return changeReaction(me, id + "/" + request.path.get(3), request.body());
        }
        if (request.is("POST", "conversations", null, "messages", null, "tags")) {
            return addTag(message, request.body());
        }
        return StandInServer.Reply.error(404, 404, "No such chat call");
    }

    /**
     * The host's side of another user writing: the seeded user (account name or entity id) posts the text to the conversation
     * as the app would. Returns the stored message.
     */
    synchronized JsonObject send(String account, String conversationId, String text) {
        JsonObject user = account.startsWith(USER) ? mAccounts.userById(account.substring(USER.length()))
                : mAccounts.user(account);
        if (user == null || !isParticipant(conversationId, USER + user.get("userId").getAsString())) {
            throw new IllegalArgumentException(account + " is not in " + conversationId);
        }
        return post(conversationId, user, textMessage(conversationId, user, text, System.currentTimeMillis()));
    }

    /** GET files/{uploadId}: the uploaded bytes (the download URL the content service hands out). */
    synchronized StandInServer.Reply file(String uploadId) {
        JsonObject upload = mUploads.get(uploadId);
        return upload == null ? StandInServer.Reply.error(404, 404, "No such file")
                : StandInServer.Reply.bytes(mFiles.get(uploadId), upload.get("type").getAsString());
    }

    /** The content service's v1/content/{id}/download_url and render_info for a chat upload. */
    synchronized StandInServer.Reply content(StandInServer.Request request) {
        if (mAccounts.userOfToken(request.bearer) == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        String uploadId = request.path.get(2);
        if (!mUploads.containsKey(uploadId)) {
            return StandInServer.Reply.error(404, 404, "No such content");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(request.path.get(3).equals("render_info") ? "preview_url" : "url",
                mBaseUrl + "chat/files/" + uploadId);
        return StandInServer.Reply.plain(200, answer);
    }

    private StandInServer.Reply create(JsonObject user, String me, JsonObject body) {
        JsonArray participants = new JsonArray();
        participants.add(me);
        if (body.has("participants")) {
            // An entity id or the account name of a known user.
            body.getAsJsonArray("participants").forEach(p -> {
                JsonObject known = p.getAsString().startsWith(USER)
                        ? mAccounts.userById(p.getAsString().substring(USER.length())) : mAccounts.user(p.getAsString());
                JsonPrimitive entity = known == null ? null : new JsonPrimitive(USER + known.get("userId").getAsString());
                if (entity != null && !participants.contains(entity)) {
                    participants.add(entity);
                }
            });
        }
        if (participants.size() < 2) {
            return StandInServer.Reply.error(400, 400, "At least one other known participant is needed");
        }
        String name = body.has("name") ? body.get("name").getAsString() : null;
        if (participants.size() == 2 && name == null) {
            for (String id : mConversations.keySet()) {
                JsonObject existing = mConversations.get(id);
                if (existing.get("kind").getAsString().equals("oneToOne") && participants(id).contains(participants.get(1))
                        && isParticipant(id, me)) {
                    return StandInServer.Reply.data(view(id, me));
                }
            }
        }
        String id = newConversation("conv-" + mNextId++, name, participants).get("id").getAsString();
        return changed(id, "conversationAdded", me);
    }

    private JsonObject newConversation(String id, String name, JsonArray participants) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", id);
        conversation.addProperty("kind", participants.size() > 2 || name != null ? "group" : "oneToOne");
        conversation.addProperty("name", name);
        conversation.add("participants", participants);
        conversation.add("walkieTalkieMembers", new JsonArray());
        mConversations.put(id, conversation);
        mMessages.put(id, new JsonArray());
        mUnread.put(id, new HashMap<>());
        mMuted.put(id, new LinkedHashSet<>());
        mRecording.put(id, new LinkedHashSet<>());
        return conversation;
    }

    /** Stores the message, counts it unread for the others, and tells every participant. */
    private JsonObject post(String id, JsonObject author, JsonObject message) {
        message.addProperty("id", "msg-" + mNextId++);
        mMessages.get(id).add(message);
        String authorEntity = message.get("authorId").getAsString();
        for (JsonElement participant : participants(id)) {
            String entity = participant.getAsString();
            if (!entity.equals(authorEntity)) {
                mUnread.get(id).merge(entity, 1, Integer::sum);
            }
            JsonObject data = new JsonObject();
            data.add("message", messageView(message, entity));
            data.add("conversation", view(id, entity));
            JsonObject content = new JsonObject();
            content.add("data", data);
            mEvents.publish(entity.substring(USER.length()), "messageAdded",
                    "conversations/" + id + "/messages/" + message.get("id").getAsString(), content);
            if (!entity.equals(authorEntity) && !mMuted.get(id).contains(entity)) {
                mPostbox.notify(entity.substring(USER.length()), "chat", content);
            }
        }
        return messageView(message, authorEntity);
    }

    private JsonObject textMessage(String id, JsonObject author, String text, long postedAt) {
        JsonObject message = baseMessage(id, author, postedAt);
        message.addProperty("kind", "text");
        message.addProperty("content", text);
        return message;
    }

    /** An upload message; a seeded upload's bytes come base64 in "data". */
    private JsonObject uploadMessage(String id, JsonObject author, JsonObject seededUpload, long postedAt) {
        String uploadId = "up-" + mNextId++;
        JsonObject upload = new JsonObject();
        upload.addProperty("id", uploadId);
        upload.addProperty("name", seededUpload.get("name").getAsString());
        upload.addProperty("type", seededUpload.get("type").getAsString());
        upload.addProperty("duration", seededUpload.has("duration") ? seededUpload.get("duration").getAsLong() : 0);
        byte[] bytes = Base64.getDecoder().decode(seededUpload.get("data").getAsString());
        upload.addProperty("size", bytes.length);
        mUploads.put(uploadId, upload);
        mFiles.put(uploadId, bytes);
        JsonObject message = baseMessage(id, author, postedAt);
        message.addProperty("kind", "upload");
        JsonArray uploads = new JsonArray();
        uploads.add(upload.deepCopy());
        message.add("upload", uploads);
        return message;
    }

    private static JsonObject baseMessage(String id, JsonObject author, long postedAt) {
        JsonObject message = new JsonObject();
        message.addProperty("conversationId", id);
        message.addProperty("authorId", USER + author.get("userId").getAsString());
        message.addProperty("authorName", author.getAsJsonObject("profile").getAsJsonObject("name").get("fullName").getAsString());
        message.addProperty("postedAt", java.time.Instant.ofEpochMilli(postedAt).toString());
        message.add("tags", new JsonArray());
        return message;
    }

    /** A multipart/form-data body with one file part ("file"). */
    private StandInServer.Reply upload(String id, JsonObject user, StandInServer.Request request) throws IOException {
        String type = request.contentType();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return StandInServer.Reply.error(400, 400, "multipart/form-data expected");
        }
        byte[] body = request.bytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        int part = text.indexOf(boundary);
        int headerEnd = text.indexOf("\r\n\r\n", part);
        int end = text.indexOf("\r\n" + boundary, headerEnd);
        int nameAt = part < 0 ? -1 : text.indexOf("filename=\"", part);
        if (headerEnd < 0 || end < 0 || nameAt < 0 || nameAt > headerEnd) {
            return StandInServer.Reply.error(400, 400, "A file part is needed");
        }
        String name = text.substring(nameAt + 10, text.indexOf('"', nameAt + 10));
        int typeAt = text.toLowerCase(Locale.ROOT).indexOf("content-type:", part);
        String fileType = typeAt > 0 && typeAt < headerEnd
                ? text.substring(typeAt + 13, text.indexOf("\r\n", typeAt)).trim() : "application/octet-stream";
        byte[] bytes = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
        JsonObject seededUpload = new JsonObject();
        seededUpload.addProperty("name", name);
        seededUpload.addProperty("type", fileType);
        seededUpload.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        return StandInServer.Reply.data(post(id, user, uploadMessage(id, user, seededUpload, System.currentTimeMillis())));
    }

    /**
     * Messages of the user's conversations containing the query "q" (in the text or file name),
     * at most "limit"; filters: "conversationIds" and "authorIds" (comma-separated), "after" and
     * "before" (posted at or after, before, in ms), "kind". An empty query finds every message the
     * filters let through, and nothing without filters.
     */
    private StandInServer.Reply search(String me, StandInServer.Request request) {
        String q = request.param("q") == null ? "" : request.param("q").toLowerCase(Locale.ROOT);
        List<String> conversations = listParam(request, "conversationIds");
        List<String> authors = listParam(request, "authorIds");
        long after = request.param("after") == null ? Long.MIN_VALUE : Long.parseLong(request.param("after"));
        long before = request.param("before") == null ? Long.MAX_VALUE : Long.parseLong(request.param("before"));
        String kind = request.param("kind");
        int limit = request.param("limit") == null ? 30 : Integer.parseInt(request.param("limit"));
        boolean filtered = conversations != null || authors != null || kind != null
                || after != Long.MIN_VALUE || before != Long.MAX_VALUE;
        JsonArray found = new JsonArray();
        for (String id : mConversations.keySet()) {
            if (!isParticipant(id, me) || (conversations != null && !conversations.contains(id))) {
                continue;
            }
            for (JsonElement element : mMessages.get(id)) {
                JsonObject message = element.getAsJsonObject();
                String text = message.has("content") ? message.get("content").getAsString()
                        : message.getAsJsonArray("upload").get(0).getAsJsonObject().get("name").getAsString();
                long postedAt = java.time.Instant.parse(message.get("postedAt").getAsString()).toEpochMilli();
                if ((q.isEmpty() ? filtered : text.toLowerCase(Locale.ROOT).contains(q))
                        && (authors == null || authors.contains(message.get("authorId").getAsString()))
                        && (kind == null || kind.equals(message.get("kind").getAsString()))
                        && postedAt >= after && postedAt < before && found.size() < limit) {
                    found.add(messageView(message, me));
                }
            }
        }
        return results(found);
    }

    private static List<String> listParam(StandInServer.Request request, String name) {
        return request.param(name) == null ? null : java.util.Arrays.asList(request.param(name).split(","));
    }

    /** Answers the conversation as the user sees it and tells the participants it changed. */
    private StandInServer.Reply changed(String id, String eventType, String me) {
        publish(id, eventType, "conversations/" + id, null);
        return StandInServer.Reply.data(view(id, me));
    }

    /** Publishes to the participants (or only to the one given) the conversation as each sees it. */
    private void publish(String id, String eventType, String path, String only) {
        for (JsonElement participant : participants(id)) {
            String entity = participant.getAsString();
            if (only == null || only.equals(entity)) {
                publishTo(id, eventType, path, entity);
            }
        }
    }

    private void publishTo(String id, String eventType, String path, String entity) {
        JsonObject data = new JsonObject();
        data.add("conversation", view(id, entity));
        JsonObject content = new JsonObject();
        content.add("data", data);
        mEvents.publish(entity.substring(USER.length()), eventType, path, content);
    }

    private JsonObject view(String id, String entity) {
        JsonObject view = mConversations.get(id).deepCopy();
        JsonArray messages = mMessages.get(id);
        if (messages.size() > 0) {
            view.add("lastMessage", messageView(messages.get(messages.size() - 1).getAsJsonObject(), entity));
        }
        view.addProperty("unreadCount", mUnread.get(id).getOrDefault(entity, 0));
        view.addProperty("muted", mMuted.get(id).contains(entity));
        JsonArray recording = new JsonArray();
        mRecording.get(id).forEach(recording::add);
        view.add("recording", recording);
        return view;
    }

    /** The message with only the entity's own tags (its listened state) and everyone's reactions. */
    private JsonObject messageView(JsonObject message, String entity) {
        JsonObject view = message.deepCopy();
        JsonArray tags = new JsonArray();
        message.getAsJsonArray("tags").forEach(t -> {
            if (entity.equals(t.getAsJsonObject().get("entityId").getAsString())) {
                tags.add(t);
            }
        });
        view.add("tags", tags);
        JsonArray reactions = new JsonArray();
        mReactions.getOrDefault(message.get("conversationId").getAsString() + "/" + message.get("id").getAsString(),
                new HashMap<>()).forEach((alias, entities) -> {
                    JsonObject reaction = new JsonObject();
                    reaction.addProperty("alias", alias);
                    JsonArray list = new JsonArray();
                    entities.forEach(e -> {
                        JsonObject reactor = new JsonObject();
                        reactor.addProperty("entityId", e);
                        list.add(reactor);
                    });
                    reaction.add("entities", list);
                    reactions.add(reaction);
                });
        view.add("reactions", reactions);
        return view;
    }

    private JsonObject find(String id, String messageId) {
        for (JsonElement element : mMessages.get(id)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(messageId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A video call of the conversation changed (eventType "callAdded", "callEnd"): its
     * participants but the starter hear of it (path "conversations/{id}/calls/{meetingId}").
     */
    synchronized void publishVideoCall(String conversationId, String eventType, JsonObject call) {
        for (JsonElement participant : participants(conversationId)) {
            String entity = participant.getAsString();
            if (!entity.equals(call.get("starterId").getAsString())) {
                mEvents.publish(entity.substring(USER.length()), eventType,
                        "conversations/" + conversationId + "/calls/" + call.get("meetingId").getAsLong(), call);
            }
        }
    }

    private JsonArray participants(String id) {
        return mConversations.get(id).getAsJsonArray("participants");
    }

    private boolean isParticipant(String id, String entity) {
        return mConversations.containsKey(id) && participants(id).contains(new JsonPrimitive(entity));
    }

    private static StandInServer.Reply results(JsonArray list) {
        JsonObject results = new JsonObject();
        results.add("results", list);
        return StandInServer.Reply.data(results);
    }

    /** Adds or removes the user's reaction {"alias", "operation": "add"|"remove"}; answers the message's reactions. */
    private StandInServer.Reply changeReaction(String entity, String messageKey, JsonElement body) {
        JsonObject change = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        String alias = change != null && change.has("alias") ? change.get("alias").getAsString() : "";
        String operation = change != null && change.has("operation") ? change.get("operation").getAsString() : "";
        if (alias.isEmpty() || !(operation.equals("add") || operation.equals("remove"))) {
            return StandInServer.Reply.error(400, 400, "alias and operation add|remove are required");
        }
        Map<String, Set<String>> reactions = mReactions.computeIfAbsent(messageKey, k -> new LinkedHashMap<>());
        if (operation.equals("add")) {
            reactions.computeIfAbsent(alias, k -> new LinkedHashSet<>()).add(entity);
        } else {
            Set<String> entities = reactions.get(alias);
            if (entities == null || !entities.remove(entity)) {
                return StandInServer.Reply.error(409, 409, "No such reaction of this user");
            }
            if (entities.isEmpty()) {
                reactions.remove(alias);
            }
        }
        JsonArray list = new JsonArray();
        reactions.forEach((name, entities) -> {
            JsonObject reaction = new JsonObject();
            reaction.addProperty("alias", name);
            reaction.addProperty("count", entities.size());
            list.add(reaction);
        });
        JsonObject result = new JsonObject();
        result.add("reactions", list);
        return StandInServer.Reply.data(result);
    }

    /** Puts {"entityId", "tag"} on the message once; answers the message's tags of that entity. */
    private StandInServer.Reply addTag(JsonObject message, JsonElement body) {
        JsonObject tag = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        if (tag == null || !tag.has("entityId") || tag.get("entityId").isJsonNull()
                || !tag.has("tag") || tag.get("tag").getAsString().isEmpty()) {
            return StandInServer.Reply.error(400, 400, "entityId and tag are required");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("entityId", tag.get("entityId").getAsString());
        entry.addProperty("tag", tag.get("tag").getAsString());
        JsonArray tags = message.getAsJsonArray("tags");
        if (!tags.contains(entry)) {
            tags.add(entry);
        }
        return results(messageView(message, entry.get("entityId").getAsString()).getAsJsonArray("tags"));
    }
}
