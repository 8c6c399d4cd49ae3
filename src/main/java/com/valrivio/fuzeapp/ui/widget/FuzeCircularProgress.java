/*
 * Percentages run from 0 to 100 because of setMax. setProgress leaves the spinning mode itself, so
 * a caller need not call stop before reporting, and stop leaves the bar visible.
 */
package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A round progress: turning (start) until the first progress arrives, then the percentage.
 */
public class FuzeCircularProgress extends ProgressBar {

    public FuzeCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setMax(100);
    }

    public void start() {
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setIndeterminate(false);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // For example, start() then setProgress(40) shows 40%.
        setIndeterminate(false);
        super.setProgress(progress);
    }
}
