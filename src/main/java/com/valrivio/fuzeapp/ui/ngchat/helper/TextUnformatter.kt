/*
 * Strips paired formatting markers from text, such as a character that wraps a word on both sides.
 * Matches are first collected against the original input and then removed from the end backwards,
 * so the stored offsets stay valid while the string shrinks.
 */
package com.valrivio.fuzeapp.ui.ngchat.helper

import java.util.regex.Pattern

object TextUnformatter {

    /**
     * Returns true if the character at [index] is not a line break, space or one of the listed punctuation marks.
     */
    private fun isWordChar(text: String, index: Int) : Boolean {
        return "\n.!#%^&,?< ".indexOf(text[index]) == -1
    }

    /**
     * Group 1 of the pattern must capture the text between the markers; if any match lacks it, the
     * input comes back unchanged.
     */
    fun unformat(input: String, pattern: Pattern, markerLength: Int): String {
        var s = input
        val matcher = pattern.matcher(s)
        val matches = mutableListOf<Pair<Int, Int>>()
        while (matcher.find()) {
            val end = matcher.end()
            val start = matcher.start()
            val text = matcher.group(1) ?: return input
            // This works out to start + 2 * markerLength + text.length, for example 0 + 2 + 2 = 4
            // for "*hi*" with markerLength 1.
            val realEnd = end - (end - start - markerLength * 2 - text.length);
            // A match is kept if it covers the whole input, or if a break or punctuation character
            // sits just before it or just after it.
            if ((start == 0 && realEnd == input.length)
                || (start > 0 && !isWordChar(input, start - 1))
                || (realEnd < input.length && !isWordChar(input, realEnd))) {
                matches.add(Pair(start, realEnd))
            }
        }
        matches.reverse()
        for (m in matches) {
            // Within each match the closing marker is cut before the opening one, so the closing
            // offset still points at the right place.
            s = s
                .removeRange(m.second - markerLength, m.second)
                .removeRange(m.first, m.first + markerLength)
        }
        return s;
    }
}
