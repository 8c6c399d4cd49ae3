/*
 * Posts one missed video call notification under id 10, for either a conversation or a contact.
 * with() makes a fresh object holding a chat builder; each show() fills text, icon and tap target,
 * then loadAvatarAndNotify starts an avatar load and posts only when that load succeeds or fails.
 * Because the id is fixed, a later show replaces the previous notification. cancel() removes id 10
 * using the application context.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.domain.model.contact.content.Picture;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.helper.ProfileContactViewModel;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class OnMissedVideoCallNotification extends NotificationsConditions {

    private final Context context;
    private final ImageLoader imageLoader;
    private final NotificationCompat.Builder builder;

    private OnMissedVideoCallNotification(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
        builder = NotificationUtil.createChatNotificationBuilder();
        builder.setCategory(Notification.CATEGORY_MESSAGE);
    }

    /**
     * Opens the video-call screen for the conversation with an empty contact id.
     * FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent, so an older copy held
     * elsewhere stops working.
     */
    private PendingIntent createConversationPendingIntent(FuzeConversation conversation) {
        final Intent intent = IntentUtils.buildIntentContactVideoCall("", conversation.getId());
        return MAMPendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void cancel() {
        Context context = FuzeApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10);
    }

    /**
     * conversationId is -1 when show() received no contact.
     */
    private PendingIntent createContactPendingIntent(ProfileContactViewModel contactViewModel, long conversationId) {
        final Intent intent = IntentUtils.buildIntentContactChatView(conversationId,
                contactViewModel.getDisplayName(), contactViewModel.getPhoneNumber(),
                contactViewModel.getIMAccount(), contactViewModel.getNgAccount(), null, false);
        return MAMPendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void loadAvatarAndNotify(String pictureUrl, String conversationId) {
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setColor(context.getResources().getColor(R.color.fuze_darker_purple_plus));
        // A default large icon is set first, but nothing is posted until a load callback runs;
        // onLoadCleared posts nothing.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));

        CustomTarget target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, final Transition<? super Bitmap> transition) {
                builder.setLargeIcon(bitmap);
                MAMNotificationManagement.notify(notificationManager, 10, builder.build());
            }

            @Override
            public void onLoadFailed(final Drawable placeholder) {
                super.onLoadFailed(placeholder);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));
                MAMNotificationManagement.notify(notificationManager, 10, builder.build());
            }

            @Override
            public void onLoadCleared(Drawable placeholder)
            {

            }
        };

        // Conversation show() passes an empty picture URL and the conversation id, so it loads a
        // group avatar; contact show() passes a URL, possibly null, and an empty id, so it loads a
        // single avatar.
        if (TextUtils.isEmpty(conversationId)) {
            imageLoader.loadNotificationAvatarBitmap(pictureUrl, target);
        } else {
            imageLoader.loadNotificationGroupAvatarBitmap(conversationId, target);
        }
    }

    public static OnMissedVideoCallNotification with(Context context) {
        return new OnMissedVideoCallNotification(context);
    }

    public void show(FuzeConversation conversation) {
        builder.setContentText(NGChatUtil.getConversationTitle(conversation))
                .setSmallIcon(R.drawable.notification_missed_call)
                .setContentTitle(context.getString(R.string.fuzeloc_meetinginvite_videocallmissed))
                .setAutoCancel(true)
                .setContentIntent(createConversationPendingIntent(conversation));

        loadAvatarAndNotify("", conversation.getId());
    }

    public void show(ProfileContactViewModel contactViewModel, ProfileContact contact) {
        builder.setContentText(contactViewModel.getDisplayName())
                .setSmallIcon(R.drawable.notification_missed_call)
                .setContentTitle(context.getString(R.string.fuzeloc_meetinginvite_videocallmissed))
                .setAutoCancel(true)
                .setContentIntent(createContactPendingIntent(contactViewModel, contact != null ? contact.getContactId() : -1));

        // First picture's large URL, or null when there is no contact or it has no pictures.
        loadAvatarAndNotify(contact != null && contact.getPictures() != null && contact.getPictures().size() != 0 ?
                ((Picture) contact.getPictures().get(0)).getLargeUrl() : null, "");
    }
}
