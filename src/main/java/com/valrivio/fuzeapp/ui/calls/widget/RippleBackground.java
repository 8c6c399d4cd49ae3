/*
 * Scales the view from 1 to 1.4 on both axes and fades its alpha from 1 to 0.2 over 900 ms,
 * repeating until stopped. Starting first stops any running animator. Stopping resets scale and
 * alpha to 1, so the view returns to its resting look even if it is cancelled mid-pulse.
 */
package com.valrivio.fuzeapp.ui.calls.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A pulsing background (behind the walkie-talkie record button while recording): it grows and
 * fades while the animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private ObjectAnimator mAnimator;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        // Without this, a second start would leave the first animator running on the same
        // properties.
        stopRippleAnimation();
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.4f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.4f),
                PropertyValuesHolder.ofFloat(ALPHA, 1f, 0.2f));
        mAnimator.setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }
}
