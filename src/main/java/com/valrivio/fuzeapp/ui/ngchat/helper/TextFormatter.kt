package com.valrivio.fuzeapp.ui.ngchat.helper

import android.content.Context
import java.util.regex.Pattern

/**
 * Chat text markup: ```code block```, `code`, *bold*, _italic_ and ~strikethrough~. A marker
 * counts only at word boundaries (see TextUnformatter), so "2*3*4" stays as it is.
 */
class TextFormatter(private val context: Context) {

    private class Markup(val pattern: Pattern, val markerLength: Int)

    /**
     * The text with the markers removed and the marked words kept, e.g. "a *bold* move" gives
     * "a bold move". The three-backtick marker is taken before the single one.
     */
    fun getMessageWithNoFormatting(text: CharSequence?): CharSequence? {
        if (text.isNullOrEmpty()) {
            return text
        }
        var result = text.toString()
        for (markup in MARKUPS) {
            result = TextUnformatter.unformat(result, markup.pattern, markup.markerLength)
        }
        return result
    }

    companion object {
        private val MARKUPS = listOf(
            Markup(Pattern.compile("```(.+?)```", Pattern.DOTALL), 3),
            Markup(Pattern.compile("`([^`\\n]+)`"), 1),
            Markup(Pattern.compile("\\*([^*\\n]+)\\*"), 1),
            Markup(Pattern.compile("_([^_\\n]+)_"), 1),
            Markup(Pattern.compile("~([^~\\n]+)~"), 1)
        )
    }
}
