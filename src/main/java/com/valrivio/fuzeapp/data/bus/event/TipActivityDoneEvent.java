package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the user closes a tip screen; carries the tip's type (may be null).
 */
public class TipActivityDoneEvent {

    private final String mTipType;

    public TipActivityDoneEvent(String tipType) {
        mTipType = tipType;
    }
}
