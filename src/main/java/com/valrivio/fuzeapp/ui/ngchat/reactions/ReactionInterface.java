package com.valrivio.fuzeapp.ui.ngchat.reactions;

import com.valrivio.fuzeapp.domain.model.chat.message.Entity;

import java.util.List;

/** One emoji reaction on a message: the emoji, its alias if known, and who reacted. */
public interface ReactionInterface {

    /** Number of people who reacted with this emoji. */
    int getCount();

    List<Entity> getEntities();

    String getEmojiUnicode();

    /** The emoji's short name (":thumbsup:" style, without colons), or null if unknown. */
    String getAlias();
}
