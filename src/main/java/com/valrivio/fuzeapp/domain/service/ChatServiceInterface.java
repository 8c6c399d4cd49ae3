package com.valrivio.fuzeapp.domain.service;

import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.chat.message.TagResponse;
import com.valrivio.fuzeapp.domain.model.chat.request.ReactionRequest;
import com.valrivio.fuzeapp.domain.response.ChatResponse;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/** Chat service. Every call is asynchronous and reports through its callback, if it has one. */
public interface ChatServiceInterface {

    /** The user's conversations. */
    void getConversations(Callback<ChatResponse<ChatResponse.Results<Conversation>>> callback);

    /** Creates a conversation with the participants (entity ids), named when name is not null. */
    void createConversation(List<String> participants, String name, Callback<ChatResponse<Conversation>> callback);

    /** The conversation's messages, oldest first. */
    void getMessages(String conversationId, Callback<ChatResponse<ChatResponse.Results<Message>>> callback);

    /**
     * Messages of the user's conversations containing the query, at most limit; the filters
     * (dates in ms, entity and conversation ids, message kind) may be null.
     */
    void searchMessages(String query, Long after, Long before, List<String> authorIds,
            List<String> conversationIds, int limit, String kind,
            Callback<ChatResponse<ChatResponse.Results<Message>>> callback);

    /** Marks the conversation read by the user. */
    void markRead(String conversationId, Callback<ChatResponse<Conversation>> callback);

    /** Mutes the conversation's notifications for the given minutes. */
    void muteConversation(String conversationId, int minutes, Callback<ResponseBody> callback);

    /** Posts a text message; the callback gets the stored message. */
    void sendMessage(String conversationId, String text, Callback<ChatResponse<Message>> callback);

    /** Posts a file as an upload message; the callback gets the stored message. */
    void uploadFile(String conversationId, File file, Callback<ChatResponse<Message>> callback);

    /** Puts a tag (e.g. "listened") of the entity on a message; the callback gets its tags. */
    void addTag(String conversationId, String messageId, String entityId, String tag,
            Callback<ChatResponse<TagResponse>> callback);

    /** Adds or removes the user's reaction on a message, without waiting for the answer. */
    void changeReactions(String conversationId, String messageId, ReactionRequest reactionRequest);

    /** Turns walkie-talkie on for the user in the conversation. */
    void startWalkieTalkie(String conversationId, Callback<ResponseBody> callback);

    /** Turns walkie-talkie off for the user in the conversation. */
    void stopWalkieTalkie(String conversationId, Callback<ResponseBody> callback);

    /** Tells the other participants whether the user is recording an audio message. */
    void setRecording(String conversationId, boolean recording);
}
