/*
 * Immutable holder for one unread entry; every field is final and set once by the constructor, and
 * each getter returns it unchanged. UnreadVoicemail extends it with a duration.
 */
package com.valrivio.fuzeapp.statusreporting.models;

/**
 * An unread history entry (missed call) with the contact it belongs to.
 */
public class UnreadMessage {
    private final String contactName;
    private final String message;
    private final long contactId;
    private final String contactPicture;
    private final String phoneNumber;
    private final String imAccount;
    private final String ngAccount;

    /**
     * The constructor does no checks, so null strings are stored and returned as given.
     */
    public UnreadMessage(String contactName, String message, long contactId, String contactPicture,
                         String phoneNumber, String imAccount, String ngAccount) {
        this.contactName = contactName;
        this.message = message;
        this.contactId = contactId;
        this.contactPicture = contactPicture;
        this.phoneNumber = phoneNumber;
        this.imAccount = imAccount;
        this.ngAccount = ngAccount;
    }

    public String getContactName() {
        return contactName;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 0 when the number belongs to no known contact.
     */
    public long getContactId() {
        return contactId;
    }

    public String getContactPicture() {
        return contactPicture;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImAccount() {
        return imAccount;
    }

    public String getNgAccount() {
        return ngAccount;
    }
}
