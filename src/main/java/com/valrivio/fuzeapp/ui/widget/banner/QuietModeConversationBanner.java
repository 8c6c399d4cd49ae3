package com.valrivio.fuzeapp.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.QuietModeUtils;

/**
 * The banner over a conversation while the user is in quiet mode: who is quiet and until when.
 */
public class QuietModeConversationBanner extends TextView {

    public QuietModeConversationBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.quiet_mode_banner_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.quiet_mode_banner_padding);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Shows the banner while quiet mode is on, hides it otherwise.
     */
    public void update() {
        if (QuietModeUtils.isQuietModeEnabled()) {
            setText(QuietModeUtils.getQuietModeDefaultMessage() + "\n" + QuietModeUtils.getQuietModeUntil(getContext()));
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
