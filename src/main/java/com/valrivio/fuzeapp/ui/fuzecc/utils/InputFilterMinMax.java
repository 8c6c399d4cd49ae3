/*
 * An InputFilter that works out the text an edit would leave. It accepts the edit only if that
 * text parses as an int within min and max, inclusive at both ends.
 */
package com.valrivio.fuzeapp.ui.fuzecc.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** Rejects an edit whose resulting text is not a whole number from min to max. */
public class InputFilterMinMax implements InputFilter {

    private final int mMin;
    private final int mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the new text into the old one: text before dstart, then source start..end, then
        // text after dend. Example with bounds 1 and 60: dest "5" plus a typed "7" gives "57",
        // which is kept; "61" would return "" and the keystroke is dropped.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // Deleting everything is allowed, so the field may be left empty.
        if (result.isEmpty()) {
            return null;
        }
        // Returning null keeps the edit and returning "" drops it. Text that is not a number, or
        // that does not fit in an int, is dropped.
        try {
            int value = Integer.parseInt(result);
            return value >= mMin && value <= mMax ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
