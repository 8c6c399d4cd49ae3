/*
 * Builds and posts the missed-call notification from the list of unread missed calls. show()
 * checks shouldShow(), asks the shared UnreadMissedCallsHelper for the calls and routes them by
 * count: one call gets a single-contact notification, and several get either a big-text
 * notification when all share a contact or an inbox list of bold names when they don't. An empty
 * list posts nothing. Each branch fills the one builder this object holds and ends in
 * loadAvatarAndShow, which posts under the fixed NOTIFICATION_ID only from the avatar load
 * callbacks. Because the builder is kept, calling show() twice on one instance carries the earlier
 * settings into the next build, so with() creates a fresh instance each time.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.transition.Transition;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.statusreporting.helpers.UnreadMissedCallsHelper;
import com.valrivio.fuzeapp.statusreporting.models.UnreadMessage;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import java.util.List;

import com.bumptech.glide.request.target.CustomTarget;

public class FireMissedCallNotification extends NotificationsConditions {

    /**
     * Group key set only on the multi-call notifications, so the system can bundle them.
     */
    public static final String NOTIFICATION_GROUP = "missed_calls";
    /**
     * Used both as the notification id and as the PendingIntent request code, so each new post
     * replaces the previous one and cancel() removes it.
     */
    public static final int NOTIFICATION_ID = 6000;
    private final NotificationCompat.Builder builder;
    private final Context context;
    private ImageLoader imageLoader;

    public FireMissedCallNotification(Context context) {
        this.context = context;
        this.builder = NotificationUtil.createChatNotificationBuilder();
        this.builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        this.imageLoader = new ImageLoader(context);
    }

    /**
     * Static, so it needs no instance; it uses the application context and removes whatever is
     * posted under NOTIFICATION_ID.
     */
    public static void cancel() {
        NotificationManager nm = (NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * Opens the chat view for the call's contact; FLAG_CANCEL_CURRENT with the fixed request code
     * discards any earlier PendingIntent with that code, so the tap target matches the latest
     * post.
     */
    private PendingIntent buildContentIntent(UnreadMessage missedCall) {
        Intent intent = IntentUtils.buildIntentContactChatView(
                missedCall.getContactId(),
                missedCall.getContactName(),
                missedCall.getPhoneNumber(),
                missedCall.getImAccount(),
                missedCall.getNgAccount(),
                null,
                false);
        return MAMPendingIntent.getActivity(context,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Compares every contact id with the first one, which needs a non-empty list because get(0)
     * throws on an empty one; for example ids 5, 5, 5 give true and 5, 7 give false.
     */
    private boolean allFromSameContact(List<UnreadMessage> missedCalls) {
        long contactId = missedCalls.get(0).getContactId();
        for (UnreadMessage missedCall : missedCalls) {
            if (missedCall.getContactId() != contactId) {
                return false;
            }
        }
        return true;
    }

    /**
     * A size of 0 matches neither branch, so an empty result posts nothing and leaves any existing
     * notification in place.
     */
    private void showNotification(List<UnreadMessage> missedCalls) {
        if (missedCalls.size() == 1) {
            showSingleNotification(missedCalls.get(0));
        } else if (missedCalls.size() > 1) {
            showGroupedNotification(missedCalls);
        }
    }

    private void showGroupedNotification(List<UnreadMessage> missedCalls) {
        // The first call supplies the avatar in both branches, including the mixed-contact one.
        UnreadMessage missedCallsForAvatar = missedCalls.get(0);
        if (allFromSameContact(missedCalls)) {
            // Same contact: the title carries the count from the plural resource (for example 3
            // for three calls), the text names the contact, and a tap opens that contact's chat.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(missedCallsForAvatar.getContactName()))
                    .setContentText(missedCallsForAvatar.getContactName())
                    .setSmallIcon(R.drawable.notification_missed_call)
                    .setContentTitle(StringUtils.getPlurals(R.plurals.num_missed_calls, missedCalls.size(), missedCalls.size()))
                    .setGroup(NOTIFICATION_GROUP)
                    .setNumber(missedCalls.size())
                    .setAutoCancel(true)
                    .setContentIntent(buildContentIntent(missedCalls.get(0)));
        } else {
            // Different contacts get one bold line per call, so a contact who called twice appears
            // twice; a tap opens the calls tab instead of a chat, and setGroupSummary makes this
            // the summary of NOTIFICATION_GROUP.
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            for (UnreadMessage missedCall : missedCalls) {
                SpannableString name = new SpannableString(missedCall.getContactName());
                // The span runs from 0 to the name's length, so the whole line is bold.
                name.setSpan(new StyleSpan(Typeface.BOLD), 0, missedCall.getContactName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.addLine(name);
            }
            style.setSummaryText(StringUtils.getPlurals(R.plurals.num_missed_calls, missedCalls.size(), missedCalls.size()));
            builder.setContentTitle(StringUtils.getPlurals(R.plurals.num_missed_calls, missedCalls.size(), missedCalls.size()))
                    .setSmallIcon(R.drawable.notification_missed_call)
                    .setGroup(NOTIFICATION_GROUP)
                    .setStyle(style)
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .setNumber(missedCalls.size())
                    .setContentIntent(IntentUtils.openAppInTab(context, "calls", NOTIFICATION_ID));
        }

        loadAvatarAndShow(missedCallsForAvatar.getContactPicture());
    }

    /**
     * Sets the color and a default large icon first, then loads the avatar asynchronously; posting
     * happens only inside the callbacks, so nothing appears until the load succeeds or fails.
     */
    private void loadAvatarAndShow(String contactPicture) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setColor(context.getResources().getColor(R.color.fuze_darker_purple_plus));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));

        imageLoader.loadNotificationAvatarBitmap(contactPicture, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                builder.setLargeIcon(resource);
                MAMNotificationManagement.notify(nm, NOTIFICATION_ID, builder.build());
            }

            // A cleared load posts nothing.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Puts back the same default icon set before the load and still posts, so a failed
                // avatar does not suppress the notification.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));
                MAMNotificationManagement.notify(nm, NOTIFICATION_ID, builder.build());
            }
        });
    }

    /**
     * Single call: the title uses the plural resource with a count of 1, and no style or group is
     * set here.
     */
    private void showSingleNotification(UnreadMessage missedCall) {
        builder.setContentText(missedCall.getContactName())
                .setSmallIcon(R.drawable.notification_missed_call)
                .setContentTitle(StringUtils.getPlurals(R.plurals.num_missed_calls, 1, 1))
                .setAutoCancel(true)
                .setContentIntent(buildContentIntent(missedCall));

        loadAvatarAndShow(missedCall.getContactPicture());
    }

    /**
     * Returns a new instance each time, so every caller starts from an untouched builder.
     */
    public static FireMissedCallNotification with(Context context) {
        return new FireMissedCallNotification(context);
    }

    /**
     * Does nothing when shouldShow() is false; otherwise the notification is built inside the
     * helper's callback rather than directly in this method.
     */
    public final void show() {
        if (shouldShow()) {
            UnreadMissedCallsHelper.getInstance().getUnreadMissedCalls(
                    missedCalls -> FireMissedCallNotification.this.showNotification(missedCalls)
            );
        }
    }
}
