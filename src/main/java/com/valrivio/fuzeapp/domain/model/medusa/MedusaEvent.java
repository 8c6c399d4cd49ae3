package com.valrivio.fuzeapp.domain.model.medusa;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.chat.EventType;

/** A real-time event pushed by Medusa. */
public class MedusaEvent {

    @SerializedName("event")
    private Event mEvent;

    public final Event getEvent() {
        return mEvent;
    }

    /** What happened, to which resource path, with the JSON content of the change. */
    public static class Event {

        @SerializedName("eventType")
        private EventType mEventType;

        /** Resource path, e.g. "conversations/{id}/messages/{id}". */
        @SerializedName("path")
        private String mPath;

        /** The changed resource as a JSON string. */
        @SerializedName("content")
        private String mContent;

        public final EventType getEventType() {
            return mEventType;
        }

        public final String getPath() {
            return mPath;
        }

        public final String getContent() {
            return mContent;
        }
    }
}
