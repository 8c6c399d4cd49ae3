// Stand-in for the Intune MAM SDK (not served): no MAM component (enrollment, user info, notification
// registry) is present on this device, so every lookup answers null, as the SDK does when the Company
// Portal is absent.
package com.microsoft.intune.mam.client.app;

public final class MAMComponents {

    private MAMComponents() {
    }

    public static <T> T get(Class<T> componentClass) {
        return null;
    }
}
