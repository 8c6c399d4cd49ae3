/*
 * Holds one phone number of a contact: the text as entered, its source and type, and the parsed
 * country code, national digits and formatted form. Equality and hashing look only at the trimmed
 * original text. Two phones with the same entered text therefore match even when their type,
 * source or parsed fields differ, and the same number typed in two different ways does not match.
 */
package com.valrivio.fuzeapp.domain.model.contact.content;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.type.contact.PhoneType;

import java.io.Serializable;
import java.util.Objects;

/** A contact's phone number as entered ("original") and where it comes from ("source"). */
public class Phone implements Serializable {

    @SerializedName("source")
    private String mSource;

    @SerializedName("original")
    private String mOriginal;

    @SerializedName("type")
    private PhoneType mType;

    /**
     * Zero when the JSON has no country code, as with any missing int field.
     */
    @SerializedName("countryCode")
    private int mCountryCode;

    /** The national number as digits. */
    @SerializedName("normalized")
    private long mNormalized;

    @SerializedName("formatted")
    private String mPhoneNumberFormatted;

    public final String getSource() {
        return mSource;
    }

    public final void setSource(String source) {
        mSource = source;
    }

    public final String getOriginal() {
        return mOriginal;
    }

    public final void setOriginal(String original) {
        mOriginal = original;
    }

    public final PhoneType getType() {
        return mType;
    }

    public final void setType(PhoneType type) {
        mType = type;
    }

    public final int getCountryCode() {
        return mCountryCode;
    }

    public final void setCountryCode(int countryCode) {
        mCountryCode = countryCode;
    }

    public final long getNormalized() {
        return mNormalized;
    }

    public final void setNormalized(long normalized) {
        mNormalized = normalized;
    }

    public final String getPhoneNumberFormatted() {
        return mPhoneNumberFormatted;
    }

    public final void setPhoneNumberFormatted(String phoneNumberFormatted) {
        mPhoneNumberFormatted = phoneNumberFormatted;
    }

    /** Two phones are the same number when their originals match once trimmed. */
    @Override
    public boolean equals(Object o) {
        // Null originals on both sides count as equal, and trimming makes "555 1234 " match "555
        // 1234".
        return o instanceof Phone && Objects.equals(trimmed(mOriginal), trimmed(((Phone) o).mOriginal));
    }

    @Override
    public int hashCode() {
        // Hashes the same trimmed text that equals compares, so equal phones share a hash in a
        // HashSet or HashMap.
        return Objects.hashCode(trimmed(mOriginal));
    }

    private static String trimmed(String text) {
        return text == null ? null : text.trim();
    }
}
