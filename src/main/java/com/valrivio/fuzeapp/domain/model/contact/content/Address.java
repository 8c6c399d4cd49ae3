/*
 * Holds one postal address of a contact, filled by Gson or through the setters, and serializable
 * so it can travel inside a RawContact. getFormatted builds a single display line from the six
 * text parts in a fixed order and skips the blank ones.
 */
package com.valrivio.fuzeapp.domain.model.contact.content;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.type.contact.AddressType;

import java.io.Serializable;

/** A contact's postal address. */
public class Address implements Serializable {

    @SerializedName("source")
    private String mSource;

    @SerializedName("address1")
    private String mAddress1;

    @SerializedName("address2")
    private String mAddress2;

    @SerializedName("city")
    private String mCity;

    @SerializedName("state")
    private String mState;

    @SerializedName("zip")
    private String mZip;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("type")
    private AddressType mType;

    public final String getSource() {
        return mSource;
    }

    public final void setSource(String source) {
        mSource = source;
    }

    public final String getAddress1() {
        return mAddress1;
    }

    public final void setAddress1(String address1) {
        mAddress1 = address1;
    }

    public final String getAddress2() {
        return mAddress2;
    }

    public final void setAddress2(String address2) {
        mAddress2 = address2;
    }

    public final String getCity() {
        return mCity;
    }

    public final void setCity(String city) {
        mCity = city;
    }

    /**
     * State has a getter but no setter, so only deserialization sets it.
     */
    public final String getState() {
        return mState;
    }

    public final String getZip() {
        return mZip;
    }

    public final void setZip(String zip) {
        mZip = zip;
    }

    public final String getCountry() {
        return mCountry;
    }

    public final void setCountry(String country) {
        mCountry = country;
    }

    public final AddressType getType() {
        return mType;
    }

    public final void setType(AddressType type) {
        mType = type;
    }

    /** The non-empty parts on one line, separated by commas. */
    public final String getFormatted() {
        StringBuilder builder = new StringBuilder();
        // This order fixes the display order: street lines, city, state, zip, then country.
        for (String part : new String[]{mAddress1, mAddress2, mCity, mState, mZip, mCountry}) {
            // Null, empty and whitespace-only parts are dropped, so no empty slot appears between
            // commas.
            if (part != null && !part.trim().isEmpty()) {
                // The separator goes in only once the builder holds text, so the line never starts
                // with a comma. For example, "1 Main St", null, "Boston", " ", "02110", "US" gives
                // "1 Main St, Boston, 02110, US".
                builder.append(builder.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        // Returns an empty string, not null, when every part is blank.
        return builder.toString();
    }
}
