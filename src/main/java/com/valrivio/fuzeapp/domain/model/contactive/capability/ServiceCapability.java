/*
 * Holds one allowed service as Gson reads it, mapping the JSON key "serviceName" straight onto the
 * ServiceType enum.
 */
package com.valrivio.fuzeapp.domain.model.contactive.capability;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.type.capability.ServiceType;

/** A service type the user may connect. */
public class ServiceCapability {

    @SerializedName("serviceName")
    private ServiceType mServiceName;

    public final ServiceType getServiceName() {
        return mServiceName;
    }
}
