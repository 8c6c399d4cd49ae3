package com.valrivio.fuzeapp.ui.ngchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The composer's strip above the input that shows the message being replied to; hidden while there
 * is none.
 */
public class QuoteReplyView extends LinearLayout {

    public QuoteReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
