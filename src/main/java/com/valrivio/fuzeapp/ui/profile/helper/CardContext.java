package com.valrivio.fuzeapp.ui.profile.helper;

/** Where profile cards are shown. */
public enum CardContext {
    PROFILE
}
