/*
 * STAND-IN: not the real Medusa event service. Keeps each signed-in client's event stream open
 * (GET /chat/events) and writes the events of that user to it, one JSON object a line.
 */
package com.valrivio.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The open event streams by user id; a stream that can no longer be written is dropped. */
final class EventStream {

    private final Map<String, List<HttpExchange>> mStreams = new HashMap<>();

    /** Answers 200 and keeps the response open for the user's events. */
    synchronized void open(String userId, HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        out.write('\n');
        out.flush();
        mStreams.computeIfAbsent(userId, k -> new ArrayList<>()).add(exchange);
    }

    /**
     * Writes {"event": {"eventType", "path", "content"}} to the user's streams; content is the
     * changed resource as a JSON string.
     */
    synchronized void publish(String userId, String eventType, String path, JsonObject content) {
        JsonObject event = new JsonObject();
        event.addProperty("eventType", eventType);
        event.addProperty("path", path);
        event.addProperty("content", content.toString());
        JsonObject line = new JsonObject();
        line.add("event", event);
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        Iterator<HttpExchange> streams = mStreams.getOrDefault(userId, new ArrayList<>()).iterator();
        while (streams.hasNext()) {
            HttpExchange exchange = streams.next();
            try {
                exchange.getResponseBody().write(bytes);
                exchange.getResponseBody().flush();
            } catch (IOException e) {
                streams.remove();
                exchange.close();
            }
        }
    }

    /** Whether the user has an open stream. */
    synchronized boolean isOpen(String userId) {
        return !mStreams.getOrDefault(userId, new ArrayList<>()).isEmpty();
    }
}
