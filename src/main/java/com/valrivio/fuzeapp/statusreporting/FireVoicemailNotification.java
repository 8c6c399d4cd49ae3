/*
 * Builds and posts the voicemail notification from the unread voicemails. show() checks
 * shouldShow(), asks UnreadVoicemailsHelper for the list and picks a layout by count. One
 * voicemail gets a single notification, several from one contact get big text, several from
 * different contacts get an inbox summary, and an empty list posts nothing. Every layout ends in
 * loadAvatarAndShow, which applies the shared style and posts under VOICEMAIL_NOTIFICATION_ID from
 * the avatar load callbacks. After a layout is chosen, the callback also asks the conversations
 * manager, when there is one, to refresh its data, and it does this even when the list is empty.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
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
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.statusreporting.helpers.UnreadVoicemailsHelper;
import com.valrivio.fuzeapp.statusreporting.models.UnreadVoicemail;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import java.util.List;

import com.bumptech.glide.request.target.CustomTarget;

public class FireVoicemailNotification extends NotificationsConditions {
    /**
     * Used both as the notification id and as the PendingIntent request code, so each post
     * replaces the last one and cancel() removes it.
     */
    private final static int VOICEMAIL_NOTIFICATION_ID = 6317;
    private final Context context;
    private final NotificationCompat.Builder builder;
    private ImageLoader imageLoader;

    public FireVoicemailNotification(Context context) {
        this.context = context;
        this.builder = NotificationUtil.createChatNotificationBuilder();
        this.builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        this.imageLoader = new ImageLoader(context);
    }

    public static FireVoicemailNotification with(Context context) {
        return new FireVoicemailNotification(context);
    }

    public static void cancel() {
        NotificationManager nm = (NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(VOICEMAIL_NOTIFICATION_ID);
    }

    /**
     * Opens the chat view for the voicemail's contact; FLAG_CANCEL_CURRENT replaces any earlier
     * PendingIntent with this request code.
     */
    private PendingIntent buildContentIntent(UnreadVoicemail message) {
        Intent intent = IntentUtils.buildIntentContactChatView(
                message.getContactId(),
                message.getContactName(),
                message.getPhoneNumber(),
                message.getImAccount(),
                message.getNgAccount(),
                null,
                false);
        return MAMPendingIntent.getActivity(context,
                VOICEMAIL_NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Each line is the name, then ": ", then the duration; the bold spans below depend on the name
     * coming first.
     */
    private String buildVoicemailText(UnreadVoicemail voicemail) {
        return voicemail.getContactName() + ": " + voicemail.getDuration();
    }

    /**
     * Runs inside loadAvatarAndShow, so every layout gets auto-cancel, the color, the voicemail
     * small icon and the default large icon before any avatar replaces it.
     */
    private void applyCommonStyle() {
        this.builder
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.fuze_darker_purple_plus))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg))
                .setSmallIcon(R.drawable.notification_voicemail);
    }

    private void buildInboxNotification(List<UnreadVoicemail> unreadVoicemails) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (UnreadVoicemail voicemail : unreadVoicemails) {
            SpannableString name = new SpannableString(buildVoicemailText(voicemail));
            // Bolds only the name, from 0 to the name's length, and leaves ": " and the duration
            // plain.
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, voicemail.getContactName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.addLine(name);
        }
        style.setSummaryText(StringUtils.getFormattedStringApplayer(R.string.num_voicemails, unreadVoicemails.size()));

        // Title and summary both show the count, a tap opens the calls tab, and this notification
        // is the summary of the "voicemail" group.
        this.builder.setContentTitle(StringUtils.getFormattedStringApplayer(R.string.num_voicemails, unreadVoicemails.size()))
                .setGroup("voicemail")
                .setStyle(style)
                .setGroupSummary(true)
                .setNumber(unreadVoicemails.size())
                .setContentIntent(IntentUtils.openAppInTab(this.context, "calls", VOICEMAIL_NOTIFICATION_ID));

        // The avatar comes from the first voicemail even though the contacts differ.
        this.loadAvatarAndShow(unreadVoicemails.get(0).getContactPicture());
    }

    private void buildBigTextNotification(List<UnreadVoicemail> unreadVoicemails) {
        StringBuilder stringBuilder = new StringBuilder();

        for (UnreadVoicemail voicemail : unreadVoicemails) {
            stringBuilder.append(buildVoicemailText(voicemail)).append('\n');
        }

        // Drops the trailing newline; this method is reached only with two or more voicemails, so
        // the builder is never empty here.
        stringBuilder.setLength(stringBuilder.length() - 1);
        // The content text is the first voicemail's message, and a tap opens that contact's chat
        // because all entries share the contact.
        this.builder.setStyle(new NotificationCompat.BigTextStyle().bigText(stringBuilder.toString()))
                .setContentText(unreadVoicemails.get(0).getMessage())
                .setContentTitle(StringUtils.getFormattedStringApplayer(R.string.num_voicemails, unreadVoicemails.size()))
                .setGroup("voicemail")
                .setNumber(unreadVoicemails.size())
                .setContentIntent(this.buildContentIntent(unreadVoicemails.get(0)))
                .setPriority(Notification.PRIORITY_HIGH);

        this.loadAvatarAndShow(unreadVoicemails.get(0).getContactPicture());
    }

    /**
     * Posting happens only from the load callbacks, so nothing appears until the avatar load ends.
     */
    private void loadAvatarAndShow(String contactPicture) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        applyCommonStyle();

        imageLoader.loadNotificationAvatarBitmap(contactPicture, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                builder.setLargeIcon(resource);
                MAMNotificationManagement.notify(nm, VOICEMAIL_NOTIFICATION_ID, builder.build());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the default icon is set and the notification is still posted.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));
                MAMNotificationManagement.notify(nm, VOICEMAIL_NOTIFICATION_ID, builder.build());
            }
        });
    }

    /**
     * Sets no style or group; the title is a fixed string and the text is the name and duration
     * line.
     */
    private void buildSingleNotification(UnreadVoicemail unreadVoicemail) {
        this.builder.setContentText(this.buildVoicemailText(unreadVoicemail))
                .setContentTitle(StringUtils.get(R.string.lkid_notification_new_single_voicemail_title))
                .setContentIntent(this.buildContentIntent(unreadVoicemail))
                .setPriority(Notification.PRIORITY_HIGH);

        this.loadAvatarAndShow(unreadVoicemail.getContactPicture());
    }

    public final void show() {
        if (this.shouldShow()) {
            UnreadVoicemailsHelper helper = UnreadVoicemailsHelper.getInstance(this.context);

            helper.getUnreadVoicemails(new UnreadVoicemailsHelper.UnreadVoicemailsHelperCallback() {
                @Override
                public void onResult(List<UnreadVoicemail> unreadVoicemails) {
                    // A size of 0 matches neither branch, so nothing is built.
                    if (unreadVoicemails.size() == 1) {
                        FireVoicemailNotification.this.buildSingleNotification(unreadVoicemails.get(0));
                    } else if (unreadVoicemails.size() > 1) {
                        if (UnreadVoicemailsHelper.isAllVoicemailsFromOneContact(unreadVoicemails)) {
                            FireVoicemailNotification.this.buildBigTextNotification(unreadVoicemails);
                        } else {
                            FireVoicemailNotification.this.buildInboxNotification(unreadVoicemails);
                        }
                    }

                    // Skips the refresh when no conversations manager is available.
                    if (FuzeManager.getInstance().getFuzeConversationsManager() != null) {
                        FuzeManager.getInstance().getFuzeConversationsManager().refreshData();
                    }
                }
            });
        }

    }
}
