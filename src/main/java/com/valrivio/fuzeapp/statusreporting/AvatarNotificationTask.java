package com.valrivio.fuzeapp.statusreporting;

import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Runs on the main looper. It posts the builder right away when there is no avatar URL, or after
 * the image loader answers.
 */
class AvatarNotificationTask implements Runnable {

    final FireMessagesNotification notification;
    final String avatarUrl;
    final NotificationCompat.Builder builder;
    final int notificationId;
    final int resId;

    AvatarNotificationTask(FireMessagesNotification notification, String avatarUrl, NotificationCompat.Builder builder, int notificationId, int resId) {
        this.notification = notification;
        this.avatarUrl = avatarUrl;
        this.builder = builder;
        this.notificationId = notificationId;
        this.resId = resId;
    }

    @Override
    public void run() {
        if(!TextUtils.isEmpty(avatarUrl)) {
            FireMessagesNotification.getImageLoader(notification).loadNotificationAvatarBitmap(avatarUrl, new AvatarLoadTarget(this));
        } else {
            // The large icon from resId was already set before this task was queued.
            FireMessagesNotification.getNotificationManagerCompat(notification).notify(notificationId, builder.build());
        }
    }
}
