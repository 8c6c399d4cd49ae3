/*
 * A Toolbar subtype with no behaviour of its own. Its constructors pass the context, XML
 * attributes and default style attribute straight to Toolbar so that layouts can inflate it.
 */
package com.valrivio.fuzeapp.ui.profile.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar above a conversation or a profile.
 */
public class ProfileToolbar extends Toolbar {

    public ProfileToolbar(Context context) {
        super(context);
    }

    public ProfileToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
