package com.valrivio.fuzeapp.controller;

import android.text.TextUtils;

/**
 * Reads the chat events that arrive through Medusa.
 */
public final class ConversationEventHandler {

    private static final String CONVERSATIONS_SEGMENT = "conversations";

    private ConversationEventHandler() {
    }

    /**
     * The conversation id in an event path such as "conversations/{id}/messages/{messageId}", or
     * null when the path names no conversation.
     */
    public static String getConversationIdFromMessage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length - 1; i++) {
            if (CONVERSATIONS_SEGMENT.equals(segments[i]) && !segments[i + 1].isEmpty()) {
                return segments[i + 1];
            }
        }
        return null;
    }
}
