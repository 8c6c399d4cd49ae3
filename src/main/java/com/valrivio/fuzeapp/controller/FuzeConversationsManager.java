package com.valrivio.fuzeapp.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.RefreshInboxBadgeEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.ChatContent;
import com.valrivio.fuzeapp.domain.model.chat.Data;
import com.valrivio.fuzeapp.domain.model.chat.EventType;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.medusa.MedusaEvent;
import com.valrivio.fuzeapp.domain.response.ChatResponse;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.valrivio.fuzeapp.util.SuccessFailureCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's chat conversations, as last read from the chat service, by conversation id, kept up
 * to date by the chat events of Medusa.
 */
public class FuzeConversationsManager implements FuzeMedusaManager.EventListener {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeConversationsManager.class);

    private final Map<String, FuzeConversation> mConversations = new HashMap<>();

    /** Gets the conversation asked for (on the main thread), or null when it could not be had. */
    public interface ConversationCallback {
        void onConversation(FuzeConversation conversation);
    }

    /**
     * Null for an id not known (yet).
     */
    public synchronized FuzeConversation getConversationById(String conversationId) {
        return conversationId == null ? null : mConversations.get(conversationId);
    }

    /**
     * The conversations, the one with the newest message first.
     */
    public synchronized List<FuzeConversation> getConversations() {
        List<FuzeConversation> conversations = new ArrayList<>(mConversations.values());
        conversations.sort((a, b) -> Long.compare(lastPostedAt(b), lastPostedAt(a)));
        return conversations;
    }

    /**
     * The unread messages of all conversations.
     */
    public synchronized int getUnreadCount() {
        int count = 0;
        for (FuzeConversation conversation : mConversations.values()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    private static long lastPostedAt(FuzeConversation conversation) {
        Message last = conversation.getConversation().getLastMessage();
        return last != null ? last.getPostedAt() : 0;
    }

    /**
     * Stores a fresher copy of a conversation (the conversation object already known keeps
     * serving its screens) and returns it.
     */
    public synchronized FuzeConversation updateConversation(Conversation conversation) {
        FuzeConversation fuzeConversation = mConversations.get(conversation.getId());
        if (fuzeConversation == null) {
            fuzeConversation = new FuzeConversation(conversation);
            mConversations.put(conversation.getId(), fuzeConversation);
        } else {
            fuzeConversation.setConversation(conversation);
        }
        BusProvider.getInstance().post(new RefreshInboxBadgeEvent());
        return fuzeConversation;
    }

    /**
     * Reads the conversation's messages into it; the callback (may be null) tells whether it worked.
     */
    public void loadMessages(final FuzeConversation conversation, final SuccessFailureCallback callback) {
        NetworkManager.getInstance().getChatService().getMessages(conversation.getId(), new Callback<ChatResponse<ChatResponse.Results<Message>>>() {
            @Override
            public void onResponse(Call<ChatResponse<ChatResponse.Results<Message>>> call, Response<ChatResponse<ChatResponse.Results<Message>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    conversation.setMessages(response.body().getData().getResults());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ChatResponse<ChatResponse.Results<Message>>> call, Throwable t) {
                logger.warn(logTag, "Messages of " + conversation.getId() + " not read: " + t.getMessage());
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The one-to-one conversation with the participant (an entity id): the known one, else the one
     * the chat service makes (or already has).
     */
    public void openOneToOne(String participantId, ConversationCallback callback) {
        for (FuzeConversation conversation : getConversations()) {
            if (!conversation.isGroup() && participantId.equals(conversation.getOneToOneParticipant())) {
                callback.onConversation(conversation);
                return;
            }
        }
        createConversation(Collections.singletonList(participantId), null, callback);
    }

    /**
     * Makes a conversation with the participants (entity ids), named when name is not empty, and
     * stores it; the callback gets it, or null when the chat service refused.
     */
    public void createConversation(List<String> participants, String name, final ConversationCallback callback) {
        NetworkManager.getInstance().getChatService().createConversation(participants, TextUtils.isEmpty(name) ? null : name,
                new Callback<ChatResponse<Conversation>>() {
                    @Override
                    public void onResponse(Call<ChatResponse<Conversation>> call, Response<ChatResponse<Conversation>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            FuzeConversation conversation = updateConversation(response.body().getData());
                            new Handler(Looper.getMainLooper()).post(() -> callback.onConversation(conversation));
                        } else {
                            onFailure(call, new IllegalStateException("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatResponse<Conversation>> call, Throwable t) {
                        logger.warn(logTag, "Conversation not created: " + t.getMessage());
                        new Handler(Looper.getMainLooper()).post(() -> callback.onConversation(null));
                    }
                });
    }

    /**
     * Tells the chat service the user read the conversation.
     */
    void markRead(String conversationId) {
        NetworkManager.getInstance().getChatService().markRead(conversationId, new Callback<ChatResponse<Conversation>>() {
            @Override
            public void onResponse(Call<ChatResponse<Conversation>> call, Response<ChatResponse<Conversation>> response) {
                logger.info(logTag, "Conversation " + conversationId + " read: " + response.code());
            }

            @Override
            public void onFailure(Call<ChatResponse<Conversation>> call, Throwable t) {
                logger.warn(logTag, "Conversation " + conversationId + " not marked read: " + t.getMessage());
            }
        });
    }

    /**
     * Medusa's chat events: a new message goes into its conversation (an unknown conversation is
     * read again), a changed conversation replaces the known copy.
     */
    @Override
    public void onEvent(MedusaEvent event) {
        if (event == null || event.getEvent() == null || event.getEvent().getEventType() == null) {
            return;
        }
        ChatContent<Data> content = FuzeGsonUtil.getInstance().fromJson(event.getEvent().getContent(),
                new TypeToken<ChatContent<Data>>() {}.getType());
        Data data = content != null ? content.getData() : null;
        if (data == null) {
            return;
        }
        if (event.getEvent().getEventType() == EventType.MESSAGE_ADDED && data.getMessage() != null) {
            FuzeConversation conversation = getConversationById(data.getMessage().getConversationId());
            if (conversation == null && data.getConversation() != null) {
                conversation = updateConversation(data.getConversation());
            }
            if (conversation != null) {
                conversation.addMessage(data.getMessage());
            } else {
                refreshData();
            }
        } else if (data.getConversation() != null && event.getEvent().getEventType() != EventType.CONVERSATION_REMOVED) {
            updateConversation(data.getConversation());
        }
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
        BusProvider.getInstance().post(new RefreshInboxBadgeEvent());
    }
}
