// Stand-in for the Intune MAM SDK (not served): receiver of MAM notifications; returns whether it handled one.
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotification;

public interface MAMNotificationReceiver {

    boolean onReceive(MAMNotification notification);
}
