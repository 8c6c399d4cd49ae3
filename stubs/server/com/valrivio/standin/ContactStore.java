/*
 * STAND-IN: not a real backend. The contacts each user keeps on the service, as both Contactive
 * (revisions, uploads) and Rolodex (device contacts, search) serve them. In-memory, seeded from
 * the "contacts" of each user in the seed file.
 */
package com.valrivio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each user's contact records (the app's RawContact form: originName, originItemId, groupId,
 * name, phones, emails, works, ...). Every change stamps the record with a new revision, and a
 * deleted record stays as a tombstone so revisions can report it. Synchronized.
 */
final class ContactStore {

    private final Map<String, List<JsonObject>> mContacts = new HashMap<>();
    private long mRevision;
    private long mNextId = 5000;

    ContactStore(Accounts accounts) {
        for (JsonObject user : accounts.users()) {
            if (user.has("contacts")) {
                for (JsonElement contact : user.getAsJsonArray("contacts")) {
                    put(user, contact.getAsJsonObject());
                }
            }
        }
    }

    /**
     * Stores the record, replacing the user's record with the same originItemId (else the same
     * non-zero groupId). A new record without a groupId gets one. Returns the stored copy.
     */
    synchronized JsonObject put(JsonObject user, JsonObject contact) {
        List<JsonObject> contacts = of(user);
        JsonObject stored = contact.deepCopy();
        JsonObject existing = find(contacts, "originItemId", stored.get("originItemId"));
        if (existing == null) {
            existing = find(contacts, "groupId", stored.get("groupId"));
        }
        if (existing != null) {
            contacts.remove(existing);
            stored.add("groupId", existing.get("groupId"));
            stored.add("originItemId", existing.get("originItemId"));
        } else if (!stored.has("groupId") || stored.get("groupId").getAsLong() == 0) {
            stored.addProperty("groupId", mNextId++);
        }
        if (!stored.has("originItemId") || stored.get("originItemId").isJsonNull()) {
            stored.addProperty("originItemId", "srv-" + stored.get("groupId").getAsLong());
        }
        if (!stored.has("deleted")) {
            stored.addProperty("deleted", false);
        }
        stored.addProperty("syncStatus", 1);
        stored.addProperty("revision", ++mRevision);
        contacts.add(stored);
        return stored.deepCopy();
    }

    /** Marks the user's record of this groupId deleted; false when there is none. */
    synchronized boolean delete(JsonObject user, long groupId) {
        for (JsonObject contact : of(user)) {
            if (contact.get("groupId").getAsLong() == groupId && !contact.get("deleted").getAsBoolean()) {
                contact.addProperty("deleted", true);
                contact.addProperty("revision", ++mRevision);
                return true;
            }
        }
        return false;
    }

    /** Marks deleted every live record a device uploaded; returns how many. */
    synchronized int deleteDevice(JsonObject user, long deviceId) {
        int count = 0;
        for (JsonObject contact : of(user)) {
            if (contact.has("deviceId") && contact.get("deviceId").getAsLong() == deviceId
                    && !contact.get("deleted").getAsBoolean()) {
                contact.addProperty("deleted", true);
                contact.addProperty("revision", ++mRevision);
                count++;
            }
        }
        return count;
    }

    /** The user's records changed after this revision, tombstones included. */
    synchronized List<JsonObject> since(JsonObject user, long revision) {
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject contact : of(user)) {
            if (contact.get("revision").getAsLong() > revision) {
                changed.add(contact.deepCopy());
            }
        }
        return changed;
    }

    synchronized long revision() {
        return mRevision;
    }

    /** The user's live records whose name or a number contains the query (any case). */
    synchronized List<JsonObject> search(JsonObject user, String query) {
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject contact : of(user)) {
            if (!contact.get("deleted").getAsBoolean() && text(contact).contains(needle)) {
                found.add(contact.deepCopy());
            }
        }
        return found;
    }

    private static String text(JsonObject contact) {
        StringBuilder text = new StringBuilder();
        if (contact.has("name") && contact.get("name").isJsonObject()) {
            for (String part : new String[] {"firstName", "middleName", "lastName"}) {
                JsonElement value = contact.getAsJsonObject("name").get(part);
                text.append(value != null && !value.isJsonNull() ? value.getAsString() + " " : "");
            }
        }
        if (contact.has("phones") && contact.get("phones").isJsonArray()) {
            for (JsonElement phone : contact.getAsJsonArray("phones")) {
                text.append(phone.getAsJsonObject().get("original").getAsString()).append(' ');
            }
        }
        return text.toString().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    private List<JsonObject> of(JsonObject user) {
        return mContacts.computeIfAbsent(user.get("userId").getAsString(), k -> new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> contacts, String field, JsonElement value) {
        if (value == null || value.isJsonNull() || (value.getAsJsonPrimitive().isNumber() && value.getAsLong() == 0)) {
            return null;
        }
        for (JsonObject contact : contacts) {
            if (value.equals(contact.get(field))) {
                return contact;
            }
        }
        return null;
    }
}
