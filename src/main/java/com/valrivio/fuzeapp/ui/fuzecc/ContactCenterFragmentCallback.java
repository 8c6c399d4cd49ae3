package com.valrivio.fuzeapp.ui.fuzecc;

/** Implemented by the contact-center board that holds the agent lists. */
public interface ContactCenterFragmentCallback {

    /** Ends the search, so the lists show all agents again. */
    void clearSearch();
}
