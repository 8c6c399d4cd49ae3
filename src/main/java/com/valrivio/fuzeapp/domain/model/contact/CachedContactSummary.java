package com.valrivio.fuzeapp.domain.model.contact;

import android.text.TextUtils;

/**
 * What the contacts cache keeps of a contact (or of a group conversation) to show it in lists
 * and notifications.
 */
public class CachedContactSummary {

    private long mContactId;
    private String mDisplayName;
    private String mPhoneNumber;
    private String mPicture;
    /** Chat entity id of the contact, e.g. "user:42". */
    private String mNGAccount;
    /** Set for a group conversation only. */
    private String mConversationId;
    /** The participant id (or, for a group, the conversation id) this summary stands for. */
    private String mConversationParticipantId;

    public final long getContactId() {
        return mContactId;
    }

    public final void setContactId(long contactId) {
        mContactId = contactId;
    }

    public final String getDisplayName() {
        return mDisplayName;
    }

    public final void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public final String getPhoneNumber() {
        return mPhoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public final String getPicture() {
        return mPicture;
    }

    public final void setPicture(String picture) {
        mPicture = picture;
    }

    public final String getNGAccount() {
        return mNGAccount;
    }

    public final void setNGAccount(String nGAccount) {
        mNGAccount = nGAccount;
    }

    public final String getConversationId() {
        return mConversationId;
    }

    public final void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public final void setConversationParticipantId(String conversationParticipantId) {
        mConversationParticipantId = conversationParticipantId;
    }

    /** A summary stands for a group conversation when it carries the conversation id. */
    public final boolean isGroup() {
        return !TextUtils.isEmpty(mConversationId);
    }
}
