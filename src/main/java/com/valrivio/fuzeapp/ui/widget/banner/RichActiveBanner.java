package com.valrivio.fuzeapp.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The notice banner at the top of a screen; hidden until a notice is put in it.
 */
public class RichActiveBanner extends LinearLayout {

    public RichActiveBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
