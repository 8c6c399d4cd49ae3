package com.valrivio.fuzeapp.ui.ngchat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Play/stop button of an audio message; an unlistened message shows it highlighted (activated). */
public class PlayStopButton extends AppCompatImageView {

    public PlayStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListened(boolean listened) {
        setActivated(!listened);
    }
}
