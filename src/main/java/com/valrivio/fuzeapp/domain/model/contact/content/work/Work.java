/*
 * Holds one employment entry of a contact and is serializable along with its RawContact. The
 * company appears twice: as the plain string under "company" and as a CompanyInfo object under
 * "companyInfo". The class keeps both as given and does not sync one to the other.
 */
package com.valrivio.fuzeapp.domain.model.contact.content.work;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Where a contact works: company and position. */
public class Work implements Serializable {

    /**
     * Names where this entry comes from, like the source field of the other contact parts.
     */
    @SerializedName("source")
    private String mSource;

    @SerializedName("company")
    private String mCompany;

    @SerializedName("position")
    private String mPosition;

    @SerializedName("companyInfo")
    private CompanyInfo mCompanyInfo;

    public final String getSource() {
        return mSource;
    }

    public final void setSource(String source) {
        mSource = source;
    }

    public final String getCompany() {
        return mCompany;
    }

    public final void setCompany(String company) {
        mCompany = company;
    }

    public final String getPosition() {
        return mPosition;
    }

    public final void setPosition(String position) {
        mPosition = position;
    }

    public final CompanyInfo getCompanyInfo() {
        return mCompanyInfo;
    }

    public final void setCompanyInfo(CompanyInfo companyInfo) {
        mCompanyInfo = companyInfo;
    }
}
