package com.valrivio.fuzeapp.ui.main.search;

import com.valrivio.fuzeapp.ui.calls.CallHistoryFragment;

/**
 * The calls board, also shown by the search screen: the calls and voicemails of the history.
 */
public class SearchableMainCallLogFragment extends CallHistoryFragment {

    @Override
    protected String[] getMimes() {
        return new String[] {"call", "voicemail"};
    }
}
