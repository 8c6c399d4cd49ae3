package com.valrivio.fuzeapp.statusreporting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.ngchat.helper.TextFormatter;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieInteractor;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;
import com.valrivio.fuzeapp.util.DateStringsUtil;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Displays the notification with the recent chat messages.
 */
public class FireMessagesNotification extends MessageNotificationFetcher {

    /**
     * Set true whenever a post is queued and false only by cancel(). The actual notify runs later
     * on the main thread, so this can be true briefly before anything is shown.
     */
    public static boolean isVisible = false;

    private final NotificationManagerCompat notificationManagerCompat;
    private final ImageLoader imageLoader;
    private final TextFormatter textFormatter;
    private final ContactsCacheManager contactsCache;

    /**
     * Played only when the builder is neither an update nor reduced to alert-once. On Android O
     * and later the channel's own sound applies instead.
     */
    private final Uri notificationSound = Uri.parse("android.resource://com.valrivio.fuzeapp/raw/2131755499");

    private boolean isUpdate = false;
    private boolean forceShow;
    private boolean alertEnabled;

    /**
     * Foreground path: alertEnabled stays true, so the summary can post even while the app is
     * visible. The work starts in the constructor and no instance is kept.
     */
    private FireMessagesNotification(FuzeConversation conversation, Message message, boolean forceShow){
        this.forceShow = forceShow;

        alertEnabled = true;
        contactsCache = ContactsCacheManager.getInstance();
        notificationManagerCompat =  NotificationManagerCompat.from(FuzeApplication.getContext());
        imageLoader = new ImageLoader(FuzeApplication.getContext());

        mNotificationItems = new SparseArray<>();
        textFormatter = new TextFormatter(FuzeApplication.getContext());

        // Post even while the app is in foreground
        alertEnabled = true;

        // Don't show for audio messages that are in the walkie talkie conversation
        if(WalkieTalkieInteractor.Companion.getServiceRunning()
                && NGChatUtil.isAudioMessage(message)
                && TextUtils.equals(message.getConversationId(),
                WalkieTalkieInteractor.Companion.getWalkieTalkieConversationLiveData().getValue())){ //check if  message belongs to talk group
            // Leaves any notification that is already shown in place; nothing is cancelled here.
            return;
        }

        if (shouldShow() && !shouldSkipForWalkieTalkie(message)) {
            fetchForegroundNotification(conversation, message);
        }
    }

    /**
     * @param message to display in notification
     */
    private FireMessagesNotification(Message message, boolean isUpdate) {
        this.isUpdate = isUpdate;
        contactsCache = ContactsCacheManager.getInstance();
        notificationManagerCompat =  NotificationManagerCompat.from(FuzeApplication.getContext());
        imageLoader = new ImageLoader(FuzeApplication.getContext());
        mNotificationItems = new SparseArray<>();
        textFormatter = new TextFormatter(FuzeApplication.getContext());

        // Only post while the app is not in foreground
        alertEnabled = false;

        if (shouldShow() && !shouldSkipForWalkieTalkie(message)) {
            fetchNotificationItems(message);
        }
    }

    /**
     * Newest first. Comparing instead of subtracting avoids narrowing a long difference to int.
     * For example, 200 against 100 gives -1, so the entry at 200 sorts ahead.
     */
    private static int compareByTimestampDesc(NotificationEntry lhs, NotificationEntry rhs) {
        return NotificationEntry.getTimestamp(lhs) == NotificationEntry.getTimestamp(rhs) ? 0 : NotificationEntry.getTimestamp(lhs) > NotificationEntry.getTimestamp(rhs) ? -1 : 1;
    }

    private static void showFromMessage(Message message) {
        new FireMessagesNotification(message, false);
    }

    private static void showForegroundFromConversation(FuzeConversation conversation, Message message, boolean forceShow) {
        new FireMessagesNotification(conversation, message, forceShow);
    }

    private NotificationCompat.Action buildReplyAction(NotificationItem item) {
        String replyLabel = ResourceUtils.getString(R.string.kreply);
        // The typed reply comes back in the RemoteInput result bundle under this key, so whoever
        // reads it must use the same string.
        RemoteInput remoteInput = new RemoteInput.Builder("conversation.reply")
                .setLabel(replyLabel)
                .build();
        return new NotificationCompat.Action.Builder(R.drawable.i_m_input_send_icon,
                replyLabel, buildReplyIntent(item))
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    /**
     * Builds the single inbox notification with id 5695 that covers every conversation. An empty
     * item map cancels it instead of posting.
     */
    private void postSummaryNotification() {
        if(mNotificationItems != null && mNotificationItems.size() == 0) {
            cancel();
            return;
        }

        List<NotificationEntry> notificationEntries = new ArrayList<>();
        int totalNewMessages = 0;

        for (int i = 0; i < mNotificationItems.size(); i++) {
            int conversationId = mNotificationItems.keyAt(i);
            NotificationItem item = mNotificationItems.get(conversationId);
            // Sums the unread counts across all conversations. For example, 2 and 1 give 3 for the
            // plural text.
            totalNewMessages += item.getUnreadCount();

            if(NGChatUtil.isOneToOneConversation(item.getKind())) {
                // A null display name becomes "", so the bold span stays in range as 0..0.
                String name = item.getSummary().getDisplayName() != null ? item.getSummary().getDisplayName() : "";
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (Message message : item.getMessages()) {
                    // Plain text without the markup tags
                    CharSequence spannable = ControlSequencesUtils.parse(textFormatter.getMessageWithNoFormatting(getNotificationText(message)));
                    // The title form "Name: text" is used when several conversations are shown;
                    // the body form holds the text only.
                    notificationEntries.add( new NotificationEntry(
                            TextUtils.concat(spannableString, ": ", spannable),
                            spannable, message.getPostedAt()));

                }
            } else {
                String name = item.getSummary().getDisplayName() != null ? item.getSummary().getDisplayName() : "";
                SpannableString baseSpannableString = new SpannableString(name);
                baseSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (Message message : item.getMessages()) {
                    CachedContactSummary contactSummary = contactsCache.getContactByKey(message.getAuthorId());
                    String authorName = message.getAuthorName();
                    if (TextUtils.isEmpty(authorName)) {
                        // Author fallback order: the message's own name, then the cached contact's
                        // display name, then the localized "unknown" string.
                        authorName = (contactSummary != null && !TextUtils.isEmpty(contactSummary.getDisplayName())) ? contactSummary.getDisplayName() : ResourceUtils.getString(R.string.kunknown);
                    }
                    SpannableString spannableAuthorName = new SpannableString(authorName);
                    spannableAuthorName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CharSequence spannable = textFormatter.getMessageWithNoFormatting(ControlSequencesUtils.parse(getNotificationText(message)));
                    // The title reads "Group @ Author: text"; the body reads "Author  text" with
                    // the author in bold.
                    notificationEntries.add( new NotificationEntry(
                            TextUtils.concat(baseSpannableString, " @ " + authorName + ": ", spannable),
                            TextUtils.concat(spannableAuthorName, "  ", spannable),
                            message.getPostedAt()));
                }
            }
        }

        // Items exist but none holds a message, so the stale notification is removed.
        if(notificationEntries.size() == 0) {
            cancel();
            return;
        }

        String content = StringUtils.getPlurals(R.plurals.new_message_number_notification, totalNewMessages, totalNewMessages);
        // With 2 conversations holding 2 and 1 unread, the plural gets 3 and the second string
        // gets the conversation count, 2.
        if (mNotificationItems.size() > 1) {
            content += " " + StringUtils.getFormattedStringApplayer(R.string.new_message_number_summary, mNotificationItems.size());
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Sorting must happen before lines are added, so the newest messages are the ones that
        // survive the line limit.
        Collections.sort(notificationEntries, (lhs, rhs) -> compareByTimestampDesc(lhs, rhs));
        int i = 0;
        for (NotificationEntry notificationEntry : notificationEntries) {
            inboxStyle.addLine(mNotificationItems.size() > 1 ?  NotificationEntry.getTitle(notificationEntry) : NotificationEntry.getBody(notificationEntry));
            // The line is added before this check, so up to 7 lines appear: indices 0 through 6,
            // with the break after the seventh.
            if (i > 5) {
                break;
            }
            i++;
        }
        inboxStyle.setSummaryText(content);

        // These defaults (no avatar, app icon) are replaced only when exactly one conversation is
        // shown.
        String avatarUrl = "";
        int resId = R.drawable.icon;
        String title;
        if (mNotificationItems.size() == 1) {
            NotificationItem item = mNotificationItems.get(mNotificationItems.keyAt(0));
            title = item.getSummary().getDisplayName();
            if (NGChatUtil.isPhoneKey(title)) {
                title = NGChatUtil.extractPhoneKey(title);
            }
            avatarUrl = item.getSummary().getPicture();
            if (!TextUtils.isEmpty(item.getSummary().getConversationId())) {
                // The group resource is picked only when a conversation id is present; otherwise
                // the app icon stays.
                resId = ImageLoader.getResourceForGroups(item.getSummary().getConversationId());
            }
        } else {
            title = ResourceUtils.getString(R.string.mobileapp_name);
        }

        inboxStyle.setBigContentTitle(title);

        boolean onlyAlertOnce = false;
        // Silent for updates, or while the app is visible during a call or a meeting
        boolean steal = isUpdate || (!UiUtil.isAppIsInBackground(FuzeApplication.getContext())
                && (SipFacade.hasAtLeastOneConnectedCall() || MeetingUtils.isMeetingActive()));

        // Without notification channels the sound has to be dropped here
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && steal) {
            // Dropping the sound below O is done through setSound, which checks onlyAlertOnce.
            onlyAlertOnce = true;
        }

        // A forced request posts on the regular "fuze_notif" channel; it only disables the
        // silent handling above.
        if (forceShow) {
            steal = false;
            onlyAlertOnce = false;
        }

        // The channel is chosen by steal. On O and later the channel, not setSound, decides
        // whether the post makes a sound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(FuzeApplication.getContext(),
                steal ? "fuze_notif_silent" : "fuze_notif")
                .setStyle(inboxStyle)
                .setGroupSummary(true)
                .setSound(!isUpdate && !onlyAlertOnce ? notificationSound : null)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_newmessage)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);

        if (mNotificationItems.size() == 1) {
            NotificationItem item = mNotificationItems.get(mNotificationItems.keyAt(0));
            // Entry 0 is the newest message after the sort. With 3 unread across several messages,
            // the text becomes "(3) latest text".
            NotificationEntry entry = notificationEntries.get(0);
            String summary = NotificationEntry.getBody(entry).toString();
            if (item.getMessages().size() > 1) {
                summary = "(" + item.getUnreadCount() + ") " + summary;
            }
            builder.setContentTitle(title);
            builder.setContentText(summary);
            // Overrides the earlier setGroupSummary(true). A single conversation with one message
            // is not a group summary.
            builder.setGroupSummary(item.getMessages().size() > 1);
            builder.setContentIntent(buildContentIntent(item));
            builder.setWhen(item.getTimestamp());
            builder.addAction(buildReplyAction(item));
            FuzeConversation conversation = item.getConversation();
            // Mute is offered only for group conversations. This assumes getConversation() is
            // non-null for the item.
            if (NGChatUtil.isGroupConversation(conversation.getConversation().getKind())) {
                PendingIntent muteIntent = buildMuteIntent(item);
                builder.addAction(R.drawable.mute, ResourceUtils.getString(R.string.lkid_mute), muteIntent);
            }
        } else {
            builder.setContentTitle(ResourceUtils.getString(R.string.mobileapp_name));
            builder.setContentText(content);
            builder.setGroupSummary(true);
            builder.setContentIntent(IntentUtils.openAppInTab(FuzeApplication.getContext(), "conversations", 5695));
        }

        // onlyAlertOnce is recomputed here; its earlier value only affected the sound. A non-empty
        // map is guaranteed because entries were found above.
        if(alertEnabled) {
            NotificationItem item = mNotificationItems.get(mNotificationItems.keyAt(0));
            if(item != null && item.getMessages().size() != 0) {
                onlyAlertOnce = false;
            } else {
                onlyAlertOnce = true;
            }
        }
        else {
            onlyAlertOnce = true;
        }

        // Post when the app is not in foreground or there are new messages to alert on
        if(!ActivityLifecycleMonitor.getInstance().isInForeground() || !onlyAlertOnce) {
            // Posting is deferred to the main thread through AvatarNotificationTask, which fills
            // in the avatar before notify.
            postNotificationWithAvatar(builder, 5695, avatarUrl, resId);
        }
    }

    /**
     * Skips the last audio message of the running walkie talkie conversation.
     *
     * @param message: the message which will be show
     *
     * @return true if we should skip this message, else false
     */
    private boolean shouldSkipForWalkieTalkie(Message message) {
        // A null message means a plain refresh, so nothing is skipped.
        if (message == null) {
            return false;
        }

        String conversationId = message.getConversationId();
        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(conversationId);

        if (WalkieTalkieInteractor.Companion.getServiceRunning() &&
                conversation != null &&
                conversation.getConversation() != null) {
            Message lastMessage = conversation.getConversation().getLastMessage();

            // Only the newest message of a conversation can be skipped; older messages are always
            // shown.
            if (lastMessage != null && TextUtils.equals(conversation.getConversation().getLastMessage().getId(), message.getId())) {//check that the message is the last in the conversation
                return NGChatUtil.isAudioMessage(lastMessage) && TextUtils.equals(lastMessage.getConversationId(),
                        WalkieTalkieInteractor.Companion.getWalkieTalkieConversationLiveData().getValue());//check that the message is audio type and belong to CurrentWalkieTalkie
            }
        }

        return false;
    }

    private PendingIntent buildMuteIntent(NotificationItem item){
        Intent intent = new Intent(FuzeApplication.getContext(), NotificationBroadcastReceiver.class);
        intent.putExtra("conversation.id",item.getConversation().getId());
        intent.putExtra("notification.id", 5695);
        intent.setAction("conversation_muted");
        // Request code 0 is shared with the delete intent, but the different action keeps the two
        // PendingIntents apart. FLAG_UPDATE_CURRENT replaces the extras, so the latest
        // conversation id wins.
        return MAMPendingIntent.getBroadcast(FuzeApplication.getContext(),0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildContentIntent(NotificationItem item) {
        Intent intent = IntentUtils.buildIntentContactChatView(-1L,
                item.getSummary().getDisplayName(),
                item.getSummary().getPhoneNumber(),
                null,
                item.getSummary().getNGAccount(),
                item.getConversation().getId(),
                item.getSummary().isGroup());
        return MAMPendingIntent.getActivity(FuzeApplication.getContext(), 5695, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildReplyIntent(NotificationItem item){

        // From Nougat on, the reply is handled inline by the receiver. Older versions open the
        // chat instead.
        if(SdkUtils.hasNougat()) {
            Intent intent = new Intent(FuzeApplication.getContext(), NotificationBroadcastReceiver.class);
            intent.setAction("direct_reply");
            intent.putExtra("notification.id", 5695);
            intent.putExtra("conversation.id",item.getConversation().getId());
            // Mutable: the system fills in the RemoteInput reply.
            return MAMPendingIntent.getBroadcast(FuzeApplication.getContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }else {
            return buildContentIntent(item);
        }
    }

    private String getNotificationText(Message message) {
        if (NGChatUtil.isAudioMessage(message)) {
            // Uses the first upload only, which assumes audio and file messages carry at least
            // one. The duration is in seconds and formatted by DateStringsUtil.
            String duration = DateStringsUtil.secondsToString(message.getUpload().get(0).getDuration());
            return ":studio_microphone:\ufe0f " + duration;
        } else if (NGChatUtil.isKindUpload(message.getKind())) {
            return StringUtils.getFormattedStringApplayer(R.string.notification_send_file, message.getUpload().get(0).getName());
        } else {
            return message.getContent();
        }
    }

    protected PendingIntent buildDeleteIntent() {
        Intent intent = new Intent(FuzeApplication.getContext(), NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT drops the previous delete PendingIntent and makes a fresh one on
        // every post.
        return MAMPendingIntent.getBroadcast(FuzeApplication.getContext(),0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onNotificationItemsReady() {
        postSummaryNotification();
    }

    private void postNotificationWithAvatar(NotificationCompat.Builder builder, int notificationId, String avatarUrl, int resId) {
        builder.setColor(ResourceUtils.getColor(FuzeApplication.getContext(), R.color.fuze_darker_purple_plus));
        builder.setLargeIcon(BitmapFactory.decodeResource(FuzeApplication.getContext().getResources(), resId));
        // Updates use low priority, so they do not pop up as heads-up notifications on versions
        // without channels.
        builder.setPriority(isUpdate ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH);
        builder.setDeleteIntent(buildDeleteIntent());
        new Handler(Looper.getMainLooper()).post(new AvatarNotificationTask(this, avatarUrl, builder, notificationId, resId)); //run the task.
        isVisible = true;
    }

    /**
     * Value holder for one inbox line, pairing the multi-conversation title form and the
     * single-conversation body form with the time the message was posted.
     */
    private static class NotificationEntry {
        private final CharSequence title;
        private final CharSequence body;
        private final long timestamp;

        NotificationEntry(CharSequence title, CharSequence body, long timestamp) {
            this.title = title;
            this.body = body;
            this.timestamp = timestamp;
        }

        static CharSequence getBody(NotificationEntry entry) {
            return entry.body;
        }

        static CharSequence getTitle(NotificationEntry entry) {
            return entry.title;
        }

        static long getTimestamp(NotificationEntry entry) {
            return entry.timestamp;
        }
    }

    /**
     * 5695 is the only id this class posts under, so this removes the whole summary.
     */
    public static void cancel() {
        NotificationManager manager = (NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(5695);
        isVisible = false;
    }

    public static void show(Message message) {
        ExecuteUtils.exec(()->showFromMessage(message),1000);
    }

    public static void showForeground(FuzeConversation conversation, Message message) {
        showForeground(conversation, message, false);
    }

    public static void showForeground(FuzeConversation conversation, Message message, boolean forceShow) {
        ExecuteUtils.exec(()->showForegroundFromConversation(conversation, message, forceShow),1000);
    }

    static ImageLoader getImageLoader(FireMessagesNotification notification) {
        return notification.imageLoader;
    }

    public static void update() {
        new FireMessagesNotification(null, true);
    }

    public static void update(Message message) {
        new FireMessagesNotification(message, true);
    }

    static NotificationManagerCompat getNotificationManagerCompat(FireMessagesNotification notification) {
        return notification.notificationManagerCompat;
    }
}
