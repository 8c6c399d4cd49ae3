package com.valrivio.fuzeapp.ui.calls.views;

import com.valrivio.fuzeapp.ui.base.activities.AudioAwareActivity;

/**
 * The in-call screen. So far only its name is used (as a log tag).
 */
public class CallActivity extends AudioAwareActivity {

    @Override
    public boolean isAudioNeeded() {
        return true;
    }
}
