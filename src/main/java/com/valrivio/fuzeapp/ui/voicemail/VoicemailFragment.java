/*
 * Reuses the call history screen, giving "voicemail" as its only mime type.
 */
package com.valrivio.fuzeapp.ui.voicemail;

import com.valrivio.fuzeapp.ui.calls.CallHistoryFragment;

/**
 * The voicemails of the history.
 */
public class VoicemailFragment extends CallHistoryFragment {

    @Override
    protected String[] getMimes() {
        return new String[] {"voicemail"};
    }
}
