// Stand-in for the Intune MAM SDK (not served): no MAM policy applies, so the policy handed out restricts nothing.
package com.microsoft.intune.mam.client.identity;

import com.microsoft.intune.mam.policy.AppPolicy;

public final class MAMPolicyManager {

    private static final AppPolicy NO_POLICY = new AppPolicy() {
        @Override
        public String toString() {
            return "no MAM policy (not enrolled)";
        }
    };

    private MAMPolicyManager() {
    }

    public static AppPolicy getPolicy() {
        return NO_POLICY;
    }
}
