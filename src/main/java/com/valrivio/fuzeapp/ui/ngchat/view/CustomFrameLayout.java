package com.valrivio.fuzeapp.ui.ngchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a conversation's message list, with its empty state, new-messages banner and drop
 * overlay above the list.
 */
public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
