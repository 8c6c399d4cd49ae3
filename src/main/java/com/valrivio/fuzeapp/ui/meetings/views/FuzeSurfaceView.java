package com.valrivio.fuzeapp.ui.meetings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the meeting engine draws a shared screen on.
 */
public class FuzeSurfaceView extends SurfaceView {

    public FuzeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
