package com.valrivio.fuzeapp.controller;

import android.text.TextUtils;

import com.valrivio.fuzeapp.controller.bus.ChatNewMessageEvent;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.RefreshInboxBadgeEvent;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat conversation as the app works with it: the conversation received from the chat service,
 * kept up to date with the messages added to it, and the questions the screens ask of it.
 */
public class FuzeConversation {

    private Conversation mConversation;
    /** The messages read so far (see setMessages), oldest first; null until they were read. */
    private List<Message> mMessages;

    public FuzeConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public String getId() {
        return mConversation.getId();
    }

    /**
     * Empty or null for conversations the users never named.
     */
    public String getName() {
        return mConversation.getName();
    }

    public boolean isPersistentMeetingCreated() {
        return !TextUtils.isEmpty(mConversation.getMeetingId());
    }

    /** The conversation's persistent meeting, or null while it has none. */
    public String getMeetingId() {
        return mConversation.getMeetingId();
    }

    /** The shared note of the conversation is its persistent meeting's note. */
    public String getNoteId() {
        return mConversation.getMeetingId();
    }

    public Conversation getConversation() {
        return mConversation;
    }

    /**
     * Replaces the data with a fresher copy of the same conversation from the chat service.
     */
    void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public boolean isGroup() {
        return NGChatUtil.isGroupConversation(mConversation.getKind());
    }

    /**
     * The other participant of a one-to-one conversation, or null when there is none.
     */
    public String getOneToOneParticipant() {
        List<String> others = getParticipantsIdsWithoutUser();
        return others.isEmpty() ? null : others.get(0);
    }

    /**
     * The participants' entity ids, less the signed-in user's.
     */
    public List<String> getParticipantsIdsWithoutUser() {
        List<String> result = new ArrayList<>();
        String userId = NGChatUtil.getNGUserEntityId();
        List<String> participants = mConversation.getParticipants();
        if (participants != null) {
            for (String participant : participants) {
                if (!TextUtils.equals(participant, userId)) {
                    result.add(participant);
                }
            }
        }
        return result;
    }

    /**
     * How many participants have walkie-talkie turned on for this conversation.
     */
    public int getActiveWalkieTalkieMembers() {
        List<String> members = mConversation.getWalkieTalkieMembers();
        return members == null ? 0 : members.size();
    }

    public int getUnreadCount() {
        return mConversation.getUnreadCount();
    }

    /**
     * The messages read from the chat service and added since, oldest first; null until read.
     */
    public synchronized List<Message> getMessages() {
        return mMessages == null ? null : new ArrayList<>(mMessages);
    }

    public synchronized void setMessages(List<Message> messages) {
        mMessages = new ArrayList<>(messages);
    }

    /**
     * Makes the message the conversation's last message unless a newer one is there; a new copy of
     * a message replaces the old one. A message not seen before is posted as a ChatNewMessageEvent,
     * and one from another user counts as unread.
     */
    public void addMessage(Message message) {
        boolean added;
        synchronized (this) {
            Message last = mConversation.getLastMessage();
            added = last == null || !TextUtils.equals(last.getId(), message.getId());
            if (mMessages != null) {
                int index = mMessages.indexOf(message);
                added = index < 0;
                if (added) {
                    mMessages.add(message);
                } else {
                    mMessages.set(index, message);
                }
            }
            if (last == null || TextUtils.equals(last.getId(), message.getId())
                    || last.getPostedAt() <= message.getPostedAt()) {
                mConversation.setLastMessage(message);
            }
            if (added && !NGChatUtil.isNGUserEntityId(message.getAuthorId())) {
                mConversation.setUnreadCount(mConversation.getUnreadCount() + 1);
            }
        }
        if (added) {
            NGChatItem<Message> item = new NGChatItem<>();
            item.setMessage(message);
            BusProvider.getInstance().post(new ChatNewMessageEvent(this, item));
            BusProvider.getInstance().post(new RefreshInboxBadgeEvent());
        }
    }

    /**
     * Clears the unread count here and on the chat service.
     */
    public void markRead() {
        if (getUnreadCount() > 0) {
            mConversation.setUnreadCount(0);
            FuzeManager.getInstance().getFuzeConversationsManager().markRead(getId());
            BusProvider.getInstance().post(new RefreshInboxBadgeEvent());
        }
    }
}
