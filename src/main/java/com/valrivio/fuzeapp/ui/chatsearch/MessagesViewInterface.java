package com.valrivio.fuzeapp.ui.chatsearch;

import com.valrivio.fuzeapp.domain.model.chat.message.Message;

import java.util.List;

/**
 * A view of message search results, which the presenter hands over when they come.
 */
public interface MessagesViewInterface {

    /** The messages found, empty when none matched. */
    void updateAdapter(List<Message> messages);
}
