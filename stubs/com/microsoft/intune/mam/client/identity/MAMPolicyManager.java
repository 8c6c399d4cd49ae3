// Stand-in for the Intune MAM SDK (not served): the policy handed out restricts nothing; it names the enrolled
// user, if any.
package com.microsoft.intune.mam.client.identity;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.policy.AppPolicy;
import com.microsoft.intune.mam.policy.MAMUserInfo;

public final class MAMPolicyManager {

    private MAMPolicyManager() {
    }

    public static AppPolicy getPolicy() {
        String user = MAMComponents.get(MAMUserInfo.class).getPrimaryUser();
        return new AppPolicy() {
            @Override
            public String toString() {
                return user != null ? "MAM policy of " + user + " (restricts nothing)" : "no MAM policy (not enrolled)";
            }
        };
    }
}
