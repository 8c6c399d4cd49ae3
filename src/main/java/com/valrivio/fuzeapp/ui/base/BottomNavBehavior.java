package com.valrivio.fuzeapp.ui.base;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior of a bottom navigation bar inside a CoordinatorLayout: slides the bar out of the screen
 * (collapse) and back in (expand).
 */
public class BottomNavBehavior extends CoordinatorLayout.Behavior<View> {

    private static final long ANIMATION_DURATION = 200L;

    public void collapse(View child) {
        child.animate().cancel();
        child.animate().translationY(child.getHeight()).setDuration(ANIMATION_DURATION).start();
    }

    public void expand(View child) {
        child.animate().cancel();
        child.animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
    }
}
