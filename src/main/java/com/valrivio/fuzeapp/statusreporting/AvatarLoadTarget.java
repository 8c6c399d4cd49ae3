package com.valrivio.fuzeapp.statusreporting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.valrivio.fuzeapp.base.FuzeApplication;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Every load outcome except clearing ends in a notify, so the notification still appears when the
 * avatar fails.
 */
class AvatarLoadTarget extends CustomTarget<Bitmap> {

    final AvatarNotificationTask task;

    AvatarLoadTarget(AvatarNotificationTask task) {
        this.task = task;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Falls back to the same resource icon chosen for the conversation.
        task.builder.setLargeIcon(BitmapFactory.decodeResource(FuzeApplication.getContext().getResources(), ( task.resId)));
        FireMessagesNotification.getNotificationManagerCompat(task.notification).notify(task.notificationId, task.builder.build());
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        task.builder.setLargeIcon(resource);
        FireMessagesNotification.getNotificationManagerCompat(task.notification).notify(task.notificationId, task.builder.build());
    }

    /**
     * Nothing to release; the builder keeps whatever bitmap it already holds.
     */
    @Override public void onLoadCleared(Drawable placeholder) { }
}
