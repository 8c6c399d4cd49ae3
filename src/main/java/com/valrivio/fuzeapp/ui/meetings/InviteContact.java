package com.valrivio.fuzeapp.ui.meetings;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Someone invited to a meeting: an email, with the name when it is known. Two invitees with the
 * same email (in any case) are the same invitee.
 */
public class InviteContact implements Parcelable {

    private final String mName;
    private final String mEmail;

    public InviteContact(String name, String email) {
        mName = name;
        mEmail = email.trim();
    }

    private InviteContact(Parcel parcel) {
        mName = parcel.readString();
        mEmail = parcel.readString();
    }

    public String getEmail() {
        return mEmail;
    }

    /** The name, or the email when the name is not known. */
    public String getDisplayName() {
        return TextUtils.isEmpty(mName) ? mEmail : mName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InviteContact && ((InviteContact) other).mEmail.equalsIgnoreCase(mEmail);
    }

    @Override
    public int hashCode() {
        return mEmail.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mName);
        parcel.writeString(mEmail);
    }

    public static final Creator<InviteContact> CREATOR = new Creator<InviteContact>() {
        @Override
        public InviteContact createFromParcel(Parcel parcel) {
            return new InviteContact(parcel);
        }

        @Override
        public InviteContact[] newArray(int size) {
            return new InviteContact[size];
        }
    };
}
