// Stand-in for the Intune MAM SDK (not served): hands out the MAM components (enrollment, user info,
// notification registry), all played by StandInIntuneService.
package com.microsoft.intune.mam.client.app;

public final class MAMComponents {

    private MAMComponents() {
    }

    /** Null for a component the stand-in does not play. */
    public static <T> T get(Class<T> componentClass) {
        return componentClass.isInstance(StandInIntuneService.INSTANCE)
                ? componentClass.cast(StandInIntuneService.INSTANCE) : null;
    }
}
