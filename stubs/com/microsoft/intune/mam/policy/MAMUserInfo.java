// Stand-in for the Intune MAM SDK (not served): the MAM-enrolled user (MAMComponents hands none out).
package com.microsoft.intune.mam.policy;

public interface MAMUserInfo {

    String getPrimaryUser();
}
