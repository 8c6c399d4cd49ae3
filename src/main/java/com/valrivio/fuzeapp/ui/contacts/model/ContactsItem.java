package com.valrivio.fuzeapp.ui.contacts.model;

import android.text.TextUtils;

import com.valrivio.fuzeapp.ui.base.BaseContactItem;

/**
 * A contact, group conversation or call in a contacts list.
 */
public class ContactsItem extends BaseContactItem {

    private long mContactId = -1;
    private String mPhoneNumber;
    private String mUserPhoneNumber;
    private String mIMAccount;
    private String mConversationId;
    /** Origin of the contact's record (e.g. "fuze" for one made in the app). */
    private String mSource;
    private String mPhoneNumberFormatted;
    private String mDescription;
    private int mDisplayNameTextColor;
    private int mSubtitleTextColor;
    private boolean mGroup;
    private long mDuration;

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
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

    public void setIMAccount(String imAccount) {
        mIMAccount = imAccount;
    }

    public boolean isImAccountAvailable() {
        return !TextUtils.isEmpty(mIMAccount);
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public String getPhoneNumberFormatted() {
        return mPhoneNumberFormatted;
    }

    public void setPhoneNumberFormatted(String phoneNumberFormatted) {
        mPhoneNumberFormatted = phoneNumberFormatted;
    }

    /** What a row shows under the name (e.g. the number). */
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getDisplayNameTextColor() {
        return mDisplayNameTextColor;
    }

    public void setDisplayNameTextColor(int color) {
        mDisplayNameTextColor = color;
    }

    public int getSubtitleTextColor() {
        return mSubtitleTextColor;
    }

    public void setSubtitleTextColor(int color) {
        mSubtitleTextColor = color;
    }

    /** The text a row names the item by: the name, else the number. */
    public String getDisplayText() {
        return !TextUtils.isEmpty(getDisplayName()) ? getDisplayName() : mPhoneNumberFormatted;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public boolean isGroup() {
        return mGroup;
    }

    public void setGroup(boolean group) {
        mGroup = group;
    }

    /**
     * Call duration in seconds.
     */
    public long getDuration() {
        return mDuration;
    }
}
