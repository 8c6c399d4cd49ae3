// Stand-in for the Intune MAM SDK (not served): the MAM-enrolled user (played by StandInIntuneService).
package com.microsoft.intune.mam.policy;

public interface MAMUserInfo {

    String getPrimaryUser();
}
