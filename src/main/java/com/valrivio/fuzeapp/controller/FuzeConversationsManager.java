package com.valrivio.fuzeapp.controller;

import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.response.ChatResponse;
import com.valrivio.fuzeapp.util.SuccessFailureCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's chat conversations, as last read from the chat service, by conversation id.
 */
public class FuzeConversationsManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeConversationsManager.class);

    private final Map<String, FuzeConversation> mConversations = new HashMap<>();

    /**
     * Null for an id not known (yet).
     */
    public synchronized FuzeConversation getConversationById(String conversationId) {
        return conversationId == null ? null : mConversations.get(conversationId);
    }

    /**
     * Reads the conversations again. A conversation already known keeps its object, so screens
     * holding it see the new data; failures keep what was known.
     */
    public void refreshData() {
        manualSync(null);
    }

    /**
     * Reads the conversations again, then tells the callback (may be null) whether it worked.
     */
    public void manualSync(final SuccessFailureCallback callback) {
        NetworkManager.getInstance().getChatService().getConversations(new Callback<ChatResponse<ChatResponse.Results<Conversation>>>() {
            @Override
            public void onResponse(Call<ChatResponse<ChatResponse.Results<Conversation>>> call, Response<ChatResponse<ChatResponse.Results<Conversation>>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    logger.warn(logTag, "Conversations not refreshed: " + response.code());
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                update(response.body().getData().getResults());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<ChatResponse<ChatResponse.Results<Conversation>>> call, Throwable t) {
                logger.warn(logTag, "Conversations not refreshed: " + t.getMessage());
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Mutes the conversation's notifications for the given minutes; 0 mutes it until unmuted.
     */
    public void mute(String conversationId, int minutes) {
        NetworkManager.getInstance().getChatService().muteConversation(conversationId, minutes, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    logger.info(logTag, "Conversation " + conversationId + " muted");
                    refreshData();
                } else {
                    logger.warn(logTag, "Conversation not muted: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logger.warn(logTag, "Conversation not muted: " + t.getMessage());
            }
        });
    }

    private synchronized void update(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        Map<String, FuzeConversation> updated = new HashMap<>();
        for (Conversation conversation : conversations) {
            FuzeConversation fuzeConversation = mConversations.get(conversation.getId());
            if (fuzeConversation == null) {
                fuzeConversation = new FuzeConversation(conversation);
            } else {
                fuzeConversation.setConversation(conversation);
            }
            updated.put(conversation.getId(), fuzeConversation);
        }
        mConversations.clear();
        mConversations.putAll(updated);
    }
}
