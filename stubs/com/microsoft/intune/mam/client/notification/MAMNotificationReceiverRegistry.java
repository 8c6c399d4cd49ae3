// Stand-in for the Intune MAM SDK (not served): registry of MAM notification receivers (played by StandInIntuneService).
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

public interface MAMNotificationReceiverRegistry {

    void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type);
}
