package com.valrivio.fuzeapp.ui.ngchat.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A linear layout manager whose list can be kept from scrolling (when a page around it scrolls). */
public class EndlessLinearLayoutManager extends LinearLayoutManager {

    private final boolean mScrollEnabled;

    public EndlessLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean scrollEnabled) {
        super(context, orientation, reverseLayout);
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
