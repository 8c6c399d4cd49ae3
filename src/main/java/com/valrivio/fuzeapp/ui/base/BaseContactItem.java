package com.valrivio.fuzeapp.ui.base;

/**
 * An entry of a contact or call list: who it shows (name, picture, chat account). Call entries
 * also carry the call's date, type, state and time.
 */
public class BaseContactItem {

    private String mDisplayName;
    private String mPicture;
    private String mNGAccount;
    private String mDateFormatted;
    private String mCallType;
    private String mCallState;
    private long mTime;

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        mPicture = picture;
    }

    public String getNGAccount() {
        return mNGAccount;
    }

    public void setNGAccount(String nGAccount) {
        mNGAccount = nGAccount;
    }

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
