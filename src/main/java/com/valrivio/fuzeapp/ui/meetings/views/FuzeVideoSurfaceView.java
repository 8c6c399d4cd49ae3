package com.valrivio.fuzeapp.ui.meetings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the meeting engine draws the meeting's video scene (the attendees' video pods) on.
 */
public class FuzeVideoSurfaceView extends SurfaceView {

    public FuzeVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
