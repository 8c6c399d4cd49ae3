package com.valrivio.fuzeapp.controller.bus;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;

/**
 * Posted on the bus when a chat message arrives in one of the user's conversations.
 */
public class ChatNewMessageEvent {

    private final FuzeConversation fuzeConversation;
    private final NGChatItem<?> item;

    public ChatNewMessageEvent(FuzeConversation fuzeConversation, NGChatItem<?> item) {
        this.fuzeConversation = fuzeConversation;
        this.item = item;
    }

    public FuzeConversation getFuzeConversation() {
        return fuzeConversation;
    }

    public NGChatItem<?> getItem() {
        return item;
    }
}
