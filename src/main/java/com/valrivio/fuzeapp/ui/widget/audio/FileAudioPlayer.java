package com.valrivio.fuzeapp.ui.widget.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The composer's player of an audio file about to be sent; hidden while there is none.
 */
public class FileAudioPlayer extends LinearLayout {

    public FileAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
