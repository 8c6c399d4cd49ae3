// Stand-in for the Intune MAM SDK (not served): the app-protection policy in force (see MAMPolicyManager).
package com.microsoft.intune.mam.policy;

public interface AppPolicy {
}
