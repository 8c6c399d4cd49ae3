/*
 * Builds a lower-cased, accent-stripped copy of the text, together with a map from each char of
 * the copy back to the range of the original code point it came from. The cleaned query is then
 * searched for in the copy, and each hit's span is set on the matching original range. The map is
 * needed because cleaning can change the length, so positions in the copy are not positions in the
 * text.
 */
package com.valrivio.fuzeapp.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Colours the parts of a text that match a query, ignoring case and accents. */
public final class StringHighlighter {

    /** Where a match may be: anywhere, or only at the start of the text. */
    public enum HighlightType {
        ANY, BEGIN
    }

    /** NAME: a match must start a word of the text. */
    public enum HighlightValidation {
        NAME
    }

    private StringHighlighter() {
    }

    public static Spannable highlight(String text, String query, int color, HighlightType type, HighlightValidation validation) {
        SpannableString highlighted = new SpannableString(text == null ? "" : text);
        if (text == null || query == null || query.isEmpty()) {
            return highlighted;
        }
        StringBuilder cleaned = new StringBuilder();
        // For each char of the cleaned text, these lists hold the start and the exclusive end of
        // its source code point in text.
        List<Integer> origStart = new ArrayList<>();
        List<Integer> origEnd = new ArrayList<>();
        for (int i = 0; i < text.length(); ) {
            int next = i + Character.charCount(text.codePointAt(i));
            String part = StringUtils.cleanStringAccents(text.substring(i, next)).toLowerCase(Locale.ROOT);
            // A code point that cleans to nothing, such as a combining accent, widens the previous
            // char's end. For "e" followed by a combining acute, the 'e' first maps to 0..1 and
            // then to 0..2, so a hit on "e" colours the accent too.
            if (part.isEmpty() && !origEnd.isEmpty()) {
                origEnd.set(origEnd.size() - 1, next);
            }
            // A code point that cleans to several chars maps each of them back to the same whole
            // range.
            for (int k = 0; k < part.length(); k++) {
                origStart.add(i);
                origEnd.add(next);
            }
            cleaned.append(part);
            i = next;
        }
        String haystack = cleaned.toString();
        String needle = StringUtils.cleanStringAccents(query).toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return highlighted;
        }
        int from = 0;
        int at;
        // With BEGIN, the loop stops at the first hit that is not at 0, so at most one span is
        // set.
        while ((at = haystack.indexOf(needle, from)) >= 0 && (type == HighlightType.ANY || at == 0)) {
            // With NAME, a hit needs a char before it that is not a letter or digit: for "an" in
            // "Joan Anne", the hit at 2 is skipped (after 'o') and the hit at 5 is coloured.
            if (validation != HighlightValidation.NAME || at == 0 || !Character.isLetterOrDigit(haystack.charAt(at - 1))) {
                highlighted.setSpan(new ForegroundColorSpan(color), origStart.get(at), origEnd.get(at + needle.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The search resumes after the hit, so hits never overlap: "aa" in "aaaa" gives two
            // spans.
            from = at + needle.length();
        }
        return highlighted;
    }
}
