package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A party's picture on the call screen; the picture itself is the back image.
 */
public class ProfileImageCallAware extends FrameLayout {

    private final ImageView mBackImg;

    public ProfileImageCallAware(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackImg = new ImageView(context);
        addView(mBackImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getBackImg() {
        return mBackImg;
    }
}
