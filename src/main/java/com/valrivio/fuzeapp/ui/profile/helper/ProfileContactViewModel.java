package com.valrivio.fuzeapp.ui.profile.helper;

/**
 * The basic identity of the contact a profile screen shows.
 */
public class ProfileContactViewModel {

    private String mDisplayName;
    private String mPhoneNumber;
    private String mIMAccount;
    private String mNgAccount;

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getIMAccount() {
        return mIMAccount;
    }

    public String getNgAccount() {
        return mNgAccount;
    }
}
