/*
 * Holds one emoji reaction on a chat message: the emoji, its alias and the entities that reacted.
 * It is parsed by Gson or built locally, and read through ReactionInterface.
 */
package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.ui.ngchat.reactions.ReactionInterface;

import java.util.ArrayList;
import java.util.List;

/** An emoji reaction of a message as the chat service sends it; the count is the number of entities. */
public class Reaction implements ReactionInterface {

    @SerializedName("emojiUnicode")
    private String mEmojiUnicode;

    @SerializedName("alias")
    private String mAlias;

    @SerializedName("entities")
    private List<Entity> mEntities;

    /**
     * Built locally without an alias, so getAlias returns null for such a reaction.
     */
    public Reaction(String emojiUnicode, ArrayList<Entity> entities) {
        mEmojiUnicode = emojiUnicode;
        mEntities = entities;
    }

    @Override
    public int getCount() {
        // A missing entities list counts as zero, e.g. a reaction parsed without "entities"
        // reports 0.
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public List<Entity> getEntities() {
        // Creates the list on first access, so entities added to the returned list are counted
        // afterwards.
        if (mEntities == null) {
            mEntities = new ArrayList<>();
        }
        return mEntities;
    }

    @Override
    public String getEmojiUnicode() {
        return mEmojiUnicode;
    }

    @Override
    public String getAlias() {
        return mAlias;
    }
}
