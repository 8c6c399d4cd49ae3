package com.valrivio.fuzeapp.ui.ngchat.reactions.models

/**
 * An emoji in the user's frequently-used list. Two entries are equal when they are the same emoji;
 * the use count and the last use time are not part of equality.
 */
data class ReactionEmoji(val emojiUnicode: String) {
    var frequency: Int = 1
    var lastUseTimestamp: Long = 0L
}
