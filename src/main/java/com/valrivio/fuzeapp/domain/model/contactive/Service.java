/*
 * Holds one connected service read by Gson from the Contactive profile: its numeric id and its
 * name as a plain string, both read-only.
 */
package com.valrivio.fuzeapp.domain.model.contactive;

import com.google.gson.annotations.SerializedName;

/** A service connected to the user's Contactive profile. */
public class Service {

    @SerializedName("serviceId")
    private long mServiceId;

    @SerializedName("serviceName")
    private String mServiceName;

    public final long getServiceId() {
        return mServiceId;
    }

    public final String getServiceName() {
        return mServiceName;
    }
}
