/*
 * Holds the company name nested under a work entry's "companyInfo" key, as a serializable value
 * object with a single field.
 */
package com.valrivio.fuzeapp.domain.model.contact.content.work;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The company a work entry names. */
public class CompanyInfo implements Serializable {

    @SerializedName("name")
    private String mName;

    public final String getName() {
        return mName;
    }

    public final void setName(String name) {
        mName = name;
    }
}
