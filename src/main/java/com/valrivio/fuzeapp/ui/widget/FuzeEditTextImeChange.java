/*
 * Adds nothing to FuzeEditText: the same text and selection listener, under its own class name for
 * layouts.
 */
package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The composer's message field.
 */
public class FuzeEditTextImeChange extends FuzeEditText {

    public FuzeEditTextImeChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
