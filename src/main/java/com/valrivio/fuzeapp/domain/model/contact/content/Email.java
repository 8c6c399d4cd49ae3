package com.valrivio.fuzeapp.domain.model.contact.content;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.type.contact.EmailType;

import java.io.Serializable;
import java.util.Objects;

/** A contact's email address and where it comes from ("source"). */
public class Email implements Serializable {

    @SerializedName("source")
    private String mSource;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("type")
    private EmailType mType;

    public final String getSource() {
        return mSource;
    }

    public final void setSource(String source) {
        mSource = source;
    }

    public final String getAddress() {
        return mAddress;
    }

    public final void setAddress(String address) {
        mAddress = address;
    }

    public final EmailType getType() {
        return mType;
    }

    public final void setType(EmailType type) {
        mType = type;
    }

    /** Two emails are the same address when they match once trimmed, ignoring case. */
    @Override
    public boolean equals(Object o) {
        // Two emails whose addresses are both null are equal.
        return o instanceof Email && Objects.equals(key(mAddress), key(((Email) o).mAddress));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key(mAddress));
    }

    /**
     * Lower-casing uses Locale.ROOT so the key does not change with the device language; a null
     * address stays null.
     */
    private static String key(String address) {
        return address == null ? null : address.trim().toLowerCase(java.util.Locale.ROOT);
    }
}
