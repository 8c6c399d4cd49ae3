package com.valrivio.fuzeapp.ui.base;

/**
 * An entry of a contact or call list. Call entries carry the call's date, type, state and time.
 */
public class BaseContactItem {

    private String mDateFormatted;
    private String mCallType;
    private String mCallState;
    private long mTime;

    public String getDateFormatted() {
        return mDateFormatted;
    }

    public String getCallType() {
        return mCallType;
    }

    public String getCallState() {
        return mCallState;
    }

    public long getTime() {
        return mTime;
    }
}
