// Stand-in for the Intune MAM SDK (not served): hands component-state calls on to the PackageManager.
package com.microsoft.intune.mam.client.content.pm;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class MAMPackageManagement {

    private MAMPackageManagement() {
    }

    public static int getComponentEnabledSetting(PackageManager packageManager, ComponentName component) {
        return packageManager.getComponentEnabledSetting(component);
    }

    public static void setComponentEnabledSetting(PackageManager packageManager, ComponentName component,
                                                  int newState, int flags) {
        packageManager.setComponentEnabledSetting(component, newState, flags);
    }
}
