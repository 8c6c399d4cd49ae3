// Stand-in for the Intune MAM SDK (not served): a notification from the MAM service.
package com.microsoft.intune.mam.policy.notification;

public interface MAMNotification {
}
