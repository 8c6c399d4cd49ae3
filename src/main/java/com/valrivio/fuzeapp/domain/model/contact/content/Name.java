/*
 * Holds a contact's first, middle and last name. getFullName joins the parts into one display
 * string, and equalsNameString compares two names by that joined string rather than field by
 * field.
 */
package com.valrivio.fuzeapp.domain.model.contact.content;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A contact's name. */
public class Name implements Serializable {

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("middleName")
    private String mMiddleName;

    @SerializedName("lastName")
    private String mLastName;

    public final String getFirstName() {
        return mFirstName;
    }

    public final void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public final String getMiddleName() {
        return mMiddleName;
    }

    public final void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    public final String getLastName() {
        return mLastName;
    }

    public final void setLastName(String lastName) {
        mLastName = lastName;
    }

    /** First, middle and last name joined by spaces, leaving out empty parts. */
    public final String getFullName() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{mFirstName, mMiddleName, mLastName}) {
            if (!TextUtils.isEmpty(part)) {
                // A space goes in only between parts, so "Ann", null, "Lee" gives "Ann Lee" with
                // no leading space.
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }

    /** True when both names read the same once joined (empty and missing parts count alike). */
    public final boolean equalsNameString(Name other) {
        // A null other gives false. Names split differently across fields still match: a first
        // name of "Ann Lee" equals first "Ann" with last "Lee".
        return other != null && getFullName().equals(other.getFullName());
    }
}
