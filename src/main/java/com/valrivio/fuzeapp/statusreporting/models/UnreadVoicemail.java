/*
 * Adds only the duration text to UnreadMessage. All other values go unchanged to the parent
 * constructor, so the object stays immutable.
 */
package com.valrivio.fuzeapp.statusreporting.models;

/**
 * An unread voicemail, with its length as display text.
 */
public class UnreadVoicemail extends UnreadMessage {
    private final String duration;

    public UnreadVoicemail(String contactName, String message, long contactId, String contactPicture,
                           String phoneNumber, String imAccount, String ngAccount, String duration) {
        super(contactName, message, contactId, contactPicture, phoneNumber, imAccount, ngAccount);
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
