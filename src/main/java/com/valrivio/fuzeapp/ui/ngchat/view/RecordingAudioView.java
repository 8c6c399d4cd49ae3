package com.valrivio.fuzeapp.ui.ngchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Chronometer;

/**
 * Covers the composer's input while an audio message is recorded, counting the recording's time.
 */
public class RecordingAudioView extends Chronometer {

    public RecordingAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
