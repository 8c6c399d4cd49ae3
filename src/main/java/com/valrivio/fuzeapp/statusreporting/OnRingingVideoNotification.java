package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Meeting;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.statusreporting.helpers.DismissFallbackHelper;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.videocalls.VideoCallActivity;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;


/**
 * Concrete class that implements a video call notification, should be shown when the phone is ringing
 * for a video call.
 */
public class OnRingingVideoNotification extends BaseCallNotification {

    public static final String DECLINE_KEY = "decline";
    public static final String ACCEPT_KEY = "accept";
    public static final String HANGUP_KEY = "hangup";
    public static final String BRING_IT_UP = "bringitup";
    public static final String INTENT_MEETING_ID = "meeting_id";
    public static final String INTENT_INSTANCE_ID = "instance_id";
    public static final int NOTIFICATION_ID = 8;
    private OnRingingVideoNotification(Meeting meeting, boolean isGroupVideo) {
        // The same id 8 is used by the content intent request code, clear() and the timed
        // dismissal, so all of them must change together. The second argument is the hash of the
        // meeting id's decimal string: meeting id 42 gives "42".hashCode() = 52 * 31 + 50 = 1662.
        super(8, String.valueOf(meeting.getMeetingId()).hashCode());
        normalNotificationBuilder = NotificationUtil.createSilentNotificationBuilder(4);

        String contextText = buildContentText(meeting, isGroupVideo);

        normalNotificationBuilder.setContentTitle(meeting.getTitle());
        normalNotificationBuilder.setContentText(contextText);
        normalNotificationBuilder.setTicker(contextText);
        // Tapping the body does not dismiss the notification. It stays until clear() runs or the
        // one-minute fallback in execute() fires.
        normalNotificationBuilder.setAutoCancel(false);
        normalNotificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        normalNotificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // A starter id that is an NG user entity id is treated as outgoing. Outgoing calls get
        // only a hang-up action; incoming calls get decline and answer.
        if (NGChatUtil.isNGUserEntityId(meeting.getStarterId())) {  // outgoing
            normalNotificationBuilder.addAction(R.drawable.hangup,
                                                context.getString(R.string.call_notification_hang_up),
                                                buildHangupIntent(meeting.getMeetingId(), meeting.getInstanceId()));
        } else {
            normalNotificationBuilder.addAction(R.drawable.hangup, context.getString(R.string.kdecline), buildDeclineIntent(meeting.getMeetingId(), meeting.getInstanceId()));
            normalNotificationBuilder.addAction(R.drawable.call_answer_button, context.getString(R.string.kanswer), buildAcceptIntent(meeting.getMeetingId(), meeting.getInstanceId()));
        }

        // Intent to bring the video call screen to the front
        Intent settingsIntent = new Intent(context, VideoCallActivity.class);
        settingsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        settingsIntent.putExtra(BRING_IT_UP, true);

        // Request code 8 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every ringing
        // notification and refreshes its extras each time.
        PendingIntent settingsPendingIntent = MAMPendingIntent.getActivity(context, 8, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set Intent on Build
        normalNotificationBuilder.setContentIntent(settingsPendingIntent);
    }

    /**
     * Accept, decline and hang-up all use request code 0. Extras take no part in PendingIntent
     * matching, so only the action string keeps the three apart; FLAG_UPDATE_CURRENT makes an
     * existing one take the current meeting's extras.
     */
    private PendingIntent buildAcceptIntent(long meetingId, long instanceId) {
        Intent intent = new Intent(ACCEPT_KEY);
        intent.putExtra(INTENT_MEETING_ID, meetingId);
        intent.putExtra(INTENT_INSTANCE_ID, instanceId);
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildDeclineIntent(long meetingId, long instanceId) {
        Intent intent = new Intent(DECLINE_KEY);
        intent.putExtra(INTENT_MEETING_ID, meetingId);
        intent.putExtra(INTENT_INSTANCE_ID, instanceId);
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildHangupIntent(long meetingId, long instanceId) {
        Intent intent = new Intent(HANGUP_KEY);
        intent.putExtra(INTENT_MEETING_ID, meetingId);
        intent.putExtra(INTENT_INSTANCE_ID, instanceId);
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Picks one of three texts: outgoing, incoming group call naming the starter, or incoming
     * one-on-one.
     */
    private String buildContentText(Meeting meeting, boolean isGroupVideo) {
        String title = "";

        if (NGChatUtil.isNGUserEntityId(meeting.getStarterId())) {
            title = ResourceUtils.getString(R.string.fuzeloc_videocall_outgoing);
        } else if (isGroupVideo) {
            String displayName = meeting.getStarterId();
            // The starter id is the cache key. If the contact is not cached, the group text is
            // formatted with an empty name.
            CachedContactSummary user = ContactsCacheManager.getInstance().getContactByKey(displayName);
            title = StringUtils.getFormattedStringApplayer(R.string.video_call_incoming_to_group, user != null ? user.getDisplayName() : "");
        } else {
            title = ResourceUtils.getString(R.string.fuzeloc_videocall_oneononeincoming);
        }

        return title;
    }

    /**
     * Creates a new instance on every call; nothing is shared between calls.
     */
    public static OnRingingVideoNotification getInstance(Meeting meeting, boolean isGroupVideo) {
        return new OnRingingVideoNotification(meeting, isGroupVideo);
    }

    public void clear() {
        BaseNotification.cancel(8);
    }

    @Override
    public void execute() {
        // The base notification is shown first, then a dismissal is scheduled. add() replaces any
        // earlier pending dismissal for id 8, so every ring restarts the one-minute window.
        super.execute();
        // Make sure the notification gets dismissed after a timeout
        DismissFallbackHelper.getInstance().add(8);
    }
}
