package com.valrivio.fuzeapp.ui.contacts.model;

import android.text.TextUtils;

import com.valrivio.fuzeapp.ui.base.BaseContactItem;

/**
 * A contact, group conversation or call in a contacts list.
 */
public class ContactsItem extends BaseContactItem {

    private long mContactId = -1;
    private String mDisplayName;
    private String mPhoneNumber;
    private String mUserPhoneNumber;
    private String mIMAccount;
    private String mNGAccount;
    private String mConversationId;
    private boolean mGroup;
    private long mDuration;

    public long getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * The user's own number the call was made from or to.
     */
    public String getUserPhoneNumber() {
        return mUserPhoneNumber;
    }

    public String getIMAccount() {
        return mIMAccount;
    }

    public boolean isImAccountAvailable() {
        return !TextUtils.isEmpty(mIMAccount);
    }

    public String getNGAccount() {
        return mNGAccount;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public boolean isGroup() {
        return mGroup;
    }

    /**
     * Call duration in seconds.
     */
    public long getDuration() {
        return mDuration;
    }
}
