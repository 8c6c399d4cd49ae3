package com.valrivio.fuzeapp.ui.guest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Someone to invite as a guest: name, e-mail and phone number as picked or typed; the invite
 * service answers with the guest's chat entity id.
 */
public class GuestDetails implements Serializable {

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    /** The conversation the guest is invited to, or null. */
    @SerializedName("conversationId")
    private String mConversationId;

    /** The guest's chat entity id, as the invite service answers it. */
    @SerializedName("entityId")
    private String mEntityId;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /** A full name: the first word is the first name, the rest the last name. */
    public void setName(String name) {
        String trimmed = name == null ? "" : name.trim();
        int space = trimmed.indexOf(' ');
        mFirstName = space < 0 ? trimmed : trimmed.substring(0, space);
        mLastName = space < 0 ? "" : trimmed.substring(space + 1).trim();
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public String getEntityId() {
        return mEntityId;
    }
}
