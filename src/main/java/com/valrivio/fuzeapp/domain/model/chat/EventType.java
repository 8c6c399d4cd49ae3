/*
 * Lists the event type strings that Gson maps onto constants through @SerializedName, so constant
 * names and JSON strings are matched only through the annotation. Gson yields null for a string
 * not listed here. An unknown event type therefore parses without an error but reaches callers as
 * null, and any switch over this enum needs to handle that.
 */
package com.valrivio.fuzeapp.domain.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("PMD.LongVariable")
public enum EventType {
    @SerializedName("conversationAdded") CONVERSATION_ADDED,
    @SerializedName("conversationRead") CONVERSATION_READ,
    @SerializedName("conversationRemoved") CONVERSATION_REMOVED,
    @SerializedName("conversationRenamed") CONVERSATION_RENAMED,
    @SerializedName("conversationBookmarked") CONVERSATION_BOOKMARKED,
    @SerializedName("conversationHidden") CONVERSATION_HIDDEN,
    @SerializedName("conversationMuted") CONVERSATION_MUTED,
    @SerializedName("conversationPreview") CONVERSATION_PREVIEW,
    @SerializedName("conversationLinked") CONVERSATION_LINKED,
    @SerializedName("conversationUpdated") CONVERSATION_UPDATED,
    @SerializedName("conversationAttached") CONVERSATION_ATTACHED,

    @SerializedName("attachmentAdded") ATTACHMENT_ADDED,
    @SerializedName("attachmentRemoved") ATTACHMENT_REMOVED,

    @SerializedName("participantsAdded") PARTICIPANTS_ADDED,
    @SerializedName("participantsRemoved") PARTICIPANTS_REMOVED,
    /**
     * The wire name is participantsTyping even though the constant says WRITING, so code matches
     * on the constant and JSON on the string.
     */
    @SerializedName("participantsTyping") PARTICIPANTS_WRITING,
    @SerializedName("participantsRecording") PARTICIPANTS_RECORDING,

    @SerializedName("messageAdded") MESSAGE_ADDED,
    @SerializedName("messageEdited") MESSAGE_EDITED,
    @SerializedName("messageRemoved") MESSAGE_REMOVED,

    @SerializedName("conversationSubscription") CONVERSATION_SUBSCRIPTION,

    @SerializedName("collectionRequest") COLLECTION_REQUEST,

    @SerializedName("callAdded") CALL_ADDED,
    @SerializedName("callEdited") CALL_EDITED,
    @SerializedName("callConnect") CALL_CONNECT,
    @SerializedName("callEnd") CALL_END,

    @SerializedName("callMonitorStart") CALL_MONITOR_START,
    @SerializedName("callMonitorStop") CALL_MONITOR_STOP,
    @SerializedName("callMonitorStatusChange") CALL_MONITOR_STATUS_CHANGE,

    /**
     * Queue events use wire names without a queue prefix; for example, "callerJoined" maps to
     * QUEUE_CALLER_JOINED and "agentAdded" to QUEUE_AGENT_ADDED.
     */
    @SerializedName("queueStatsUpdated") QUEUE_STATS_UPDATED,
    @SerializedName("callerJoined") QUEUE_CALLER_JOINED,
    @SerializedName("callerAbandoned") QUEUE_CALLER_ABANDONED,
    @SerializedName("callerConnected") QUEUE_CALLER_CONNECTED,
    @SerializedName("callerCompleted") QUEUE_CALLER_COMPLETED,
    @SerializedName("callerRemoved") QUEUE_CALLER_REMOVED,
    @SerializedName("agentAdded") QUEUE_AGENT_ADDED,
    @SerializedName("agentRemoved") QUEUE_AGENT_REMOVED,
    @SerializedName("agentStatusUpdated") QUEUE_AGENT_STATUS_UPDATED,

    /** The state of a meeting device the user remote-controls. */
    @SerializedName("remoteControl") REMOTE_CONTROL
}
