package com.valrivio.fuzeapp.controller;

import android.text.TextUtils;

import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat conversation as the app works with it: the conversation received from the chat service,
 * kept up to date with the messages added to it, and the questions the screens ask of it.
 */
public class FuzeConversation {

    private Conversation mConversation;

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

    /**
     * Makes the message the conversation's last message unless a newer one is there; a new copy of
     * the last message replaces the old one.
     */
    public synchronized void addMessage(Message message) {
        Message last = mConversation.getLastMessage();
        if (last == null || TextUtils.equals(last.getId(), message.getId())
                || last.getPostedAt() <= message.getPostedAt()) {
            mConversation.setLastMessage(message);
        }
    }
}
