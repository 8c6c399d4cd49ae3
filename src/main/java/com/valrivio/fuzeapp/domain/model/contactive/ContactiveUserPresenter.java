package com.valrivio.fuzeapp.domain.model.contactive;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.contactive.capability.ServiceCapability;

import java.util.List;

/** The Contactive user profile: the user's services and devices, and the services they may use. */
public class ContactiveUserPresenter {

    @SerializedName("user")
    private User mUser;

    @SerializedName("capabilities")
    private Capabilities mCapabilities;

    public final User getUser() {
        return mUser;
    }

    public final Capabilities getCapabilities() {
        return mCapabilities;
    }

    /** Services connected by the user and the user's devices. */
    public static class User {

        @SerializedName("services")
        private List<Service> mServices;

        @SerializedName("devices")
        private List<Device> mDevices;

        public final List<Service> getServices() {
            return mServices;
        }

        public final List<Device> getDevices() {
            return mDevices;
        }

        public final void setDevices(List<Device> devices) {
            mDevices = devices;
        }
    }

    /** Services the user is allowed to connect. */
    public static class Capabilities {

        @SerializedName("services")
        private List<ServiceCapability> mServices;

        public final List<ServiceCapability> getServices() {
            return mServices;
        }
    }
}
