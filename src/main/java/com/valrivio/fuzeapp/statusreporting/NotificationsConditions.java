package com.valrivio.fuzeapp.statusreporting;

import androidx.core.app.NotificationManagerCompat;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * The conditions every app notification needs before it is posted.
 */
public class NotificationsConditions {

    /**
     * True when a user is signed in and the user allows the app's notifications.
     */
    public boolean shouldShow() {
        return AccountHelper.getInstance().accountExists()
                && NotificationManagerCompat.from(FuzeApplication.getContext()).areNotificationsEnabled();
    }
}
