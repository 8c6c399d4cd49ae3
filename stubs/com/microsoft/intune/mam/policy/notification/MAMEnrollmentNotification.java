// Stand-in for the Intune MAM SDK (not served): the MAM notification carrying an enrollment result.
package com.microsoft.intune.mam.policy.notification;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

public interface MAMEnrollmentNotification extends MAMNotification {

    MAMEnrollmentManager.Result getEnrollmentResult();
}
