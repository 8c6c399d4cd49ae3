/*
 * Holds one SIP account's settings as Gson reads them from the Citadel options JSON. The class has
 * no setters, so its values come only from deserialization, and each getter returns its field
 * unchanged. A key missing from the JSON leaves its field at the Java default: null for the
 * strings and false for the three flags.
 */
package com.valrivio.fuzeapp.domain.model.citadel.options;

import com.google.gson.annotations.SerializedName;

/** One SIP account as the Citadel options describe it. */
public class SipAccountSettings {

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("enableSRTP")
    private boolean mEnableSRTP;

    @SerializedName("mailbox")
    private String mMailbox;

    @SerializedName("sipDomain")
    private String mSipDomain;

    @SerializedName("username")
    private String mUsername;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("smsEnabled")
    private boolean mSmsEnabled;

    @SerializedName("dynamicLocationRoutingEnabled")
    private boolean mDynamicLocationRoutingEnabled;

    /**
     * Kept as the raw string from the JSON; nothing here parses or checks it.
     */
    @SerializedName("countryCode")
    private String mCountryCode;

    public final String getDisplayName() {
        return mDisplayName;
    }

    public final boolean isEnableSRTP() {
        return mEnableSRTP;
    }

    public final String getMailbox() {
        return mMailbox;
    }

    public final String getSipDomain() {
        return mSipDomain;
    }

    public final String getUsername() {
        return mUsername;
    }

    public final String getPassword() {
        return mPassword;
    }

    public final boolean isSmsEnabled() {
        return mSmsEnabled;
    }

    public final boolean isDynamicLocationRoutingEnabled() {
        return mDynamicLocationRoutingEnabled;
    }

    public final String getCountryCode() {
        return mCountryCode;
    }
}
