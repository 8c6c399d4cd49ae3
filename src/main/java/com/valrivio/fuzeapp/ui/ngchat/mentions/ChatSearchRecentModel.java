package com.valrivio.fuzeapp.ui.ngchat.mentions;

import java.util.Map;

/**
 * A search the user ran, kept among the recent searches (as JSON): the search field's text and
 * what it was read as, with the people ("from:") and conversations ("in:") picked, by name.
 */
public class ChatSearchRecentModel {

    private final String currentWord;
    private final String input;
    private final Map<String, String> fromMentions;
    private final Map<String, String> inMentions;
    private final String beforeMention;
    private final String afterMention;
    private final String query;

    public ChatSearchRecentModel(String currentWord, String input, Map<String, String> fromMentions,
            Map<String, String> inMentions, String beforeMention, String afterMention, String query) {
        this.currentWord = currentWord;
        this.input = input;
        this.fromMentions = fromMentions;
        this.inMentions = inMentions;
        this.beforeMention = beforeMention;
        this.afterMention = afterMention;
        this.query = query;
    }

    public String getInput() {
        return input;
    }

    /** Entity ids of the people picked, by name. */
    public Map<String, String> getFromMentions() {
        return fromMentions;
    }

    /** Ids of the conversations picked, by name. */
    public Map<String, String> getInMentions() {
        return inMentions;
    }
}
