package com.valrivio.fuzeapp.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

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
        String haystack = StringUtils.cleanStringAccents(text).toLowerCase(Locale.ROOT);
        String needle = StringUtils.cleanStringAccents(query).toLowerCase(Locale.ROOT);
        int from = 0;
        int at;
        while ((at = haystack.indexOf(needle, from)) >= 0 && (type == HighlightType.ANY || at == 0)) {
            if (validation != HighlightValidation.NAME || at == 0 || !Character.isLetterOrDigit(haystack.charAt(at - 1))) {
                highlighted.setSpan(new ForegroundColorSpan(color), at, at + needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = at + needle.length();
        }
        return highlighted;
    }
}
