/*
 * Shows a custom, full-screen-capable ringing notification under id 9 for an incoming video
 * meeting, and turns the user's button press into either a rejection request or a launch of the
 * video-call screen. The constructor builds a RemoteViews layout whose three buttons send
 * package-local broadcasts, registers CallActionReceiver to catch them, installs a volume-key hook
 * that silences the ringtone, and registers on the event bus. execute() loads the caller's avatar,
 * and only after that load posts the notification and starts the ringtone. clear() removes these
 * registrations through release() and cancels id 9. A bus event with action 2 for the same
 * meeting, not in JOINED state, while id 9 is still showing, posts a missed video call
 * notification.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.audio.CallAudio;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.VideoCallEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.message.Meeting;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.domain.response.MeetingsUCResponse;
import com.valrivio.fuzeapp.statusreporting.helpers.DismissFallbackHelper;
import com.valrivio.fuzeapp.statusreporting.helpers.VolumeKeyController;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.AppUtils;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.squareup.otto.Subscribe;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnBackgroundRingingVideoNotification extends BaseCallNotification {

    /**
     * Object most recently built by getInstance; clear() releases it and sets it to null so its
     * receiver, volume hook and bus registration are undone once.
     */
    private static OnBackgroundRingingVideoNotification instance;

    private static final String logTag = OnBackgroundRingingNotification.class.getName();
    private static final LogUtils logger = LogUtils.getInstance();

    private RemoteViews remoteViews;
    private CallActionReceiver callActionReceiver;


    private VolumeKeyController volumeKeyController;
    private CallAudio callAudio = CallAudio.INSTANCE;
    private ImageLoader imageLoader = new ImageLoader(context);

    private Meeting meeting;
    private FuzeConversation conversation;


    private OnBackgroundRingingVideoNotification(Meeting meeting, FuzeConversation conversation)
    {
        // Passes notification id 9 and, as the call id, the hash of the meeting id's decimal text,
        // e.g. meeting 42 gives "42".hashCode() = 52*31+50 = 1662.
        super(9, String.valueOf(meeting.getMeetingId()).hashCode());
        this.meeting = meeting;
        this.conversation = conversation;

        boolean isGroup = conversation.isGroup();

        String callText = getCallText(meeting, isGroup);

        // One RemoteViews serves as both the heads-up and the collapsed view; loadCallerAvatar
        // later sets the icon on this same object before posting.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.call_ringing_notification);
        remoteViews.setTextViewText(R.id.content_title, meeting.getTitle());
        remoteViews.setTextViewText(R.id.content_text, callText);
        // None of the three button intents carries the meeting; CallActionReceiver reads the ids
        // from this object's meeting field when a broadcast arrives.
        remoteViews.setOnClickPendingIntent(R.id.button_negative, createHangupPendingIntent(meeting.getMeetingId(), meeting.getInstanceId()));
        remoteViews.setOnClickPendingIntent(R.id.button_positive, createAcceptPendingIntent(meeting.getMeetingId(), meeting.getInstanceId() ,false));
        remoteViews.setOnClickPendingIntent(R.id.button_neutral, createAcceptPendingIntent(meeting.getMeetingId(), meeting.getInstanceId(), true));

        // Replaces the inherited builder, so everything below configures the background builder
        // rather than the base one.
        normalNotificationBuilder = NotificationUtil.createBackgroundNotificationBuilder();
        normalNotificationBuilder.setSmallIcon(R.drawable.notification_call);
        normalNotificationBuilder.setTicker(callText);
        normalNotificationBuilder.setAutoCancel(false);
        normalNotificationBuilder.setCategory(Notification.CATEGORY_CALL);
        normalNotificationBuilder.setPriority(Notification.PRIORITY_MAX);

        normalNotificationBuilder.setCustomHeadsUpContentView(remoteViews);
        normalNotificationBuilder.setCustomContentView(remoteViews);
        // Ongoing and not auto-cancelled, so it stays until clear() or another cancel of id 9
        // removes it.
        normalNotificationBuilder.setOngoing(true);

        // The full-screen target opens the call screen without auto-start and without a
        // START_WITH_VIDEO extra, unlike the accept buttons.
        normalNotificationBuilder.setFullScreenIntent(createVideoCallPendingIntent(meeting, isGroup, conversation, false, null), true);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Notification.CATEGORY_CALL);
        intentFilter.addAction(OnCallNotification.HANGUP_KEY);
        intentFilter.addAction(OnRingingNotification.ACCEPT_KEY);
        intentFilter.addAction("ACCEPT_VIDEO");

        callActionReceiver = new CallActionReceiver();
        // Not exported, and each button intent names this package, so only this app's broadcasts
        // reach the receiver; it stays registered until release().
        ContextCompat.registerReceiver(context, callActionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //custom volume handling
        volumeKeyController = new VolumeKeyController(context, () -> {
            // A volume key press stops the ringtone; stopRingtone also tears this controller down,
            // so it acts once.
            OnBackgroundRingingVideoNotification.this.silenceRingtone();
        });

        // Needed for onVideoCallEvent; release() unregisters it.
        BusProvider.getInstance().register(this);
    }


    /**
     * Cancels id 9 even when no instance exists, so a notification left without an owning object
     * is still removed; called from the receiver's accept and decline paths too.
     */
    public static void clear()
    {
        if (instance != null)
        {
            instance.release();
            instance = null;
        }
        BaseNotification.cancel(9);
    }

    /**
     * Always builds a new object and replaces the static field; nothing is shown until the caller
     * runs execute().
     */
    public static OnBackgroundRingingVideoNotification getInstance(Meeting meeting, FuzeConversation conversation)
    {
        instance = new OnBackgroundRingingVideoNotification(meeting, conversation);
        return instance;
    }

    /**
     * For a group the video-call contact is the meeting id as text, otherwise the conversation's
     * one-to-one participant. Request code 9 with FLAG_UPDATE_CURRENT means a later call for an
     * equal intent rewrites the extras of the existing PendingIntent instead of creating another.
     */
    private PendingIntent createVideoCallPendingIntent(Meeting meeting, boolean isGroup, FuzeConversation conversation, boolean autoStart, Boolean isVideo) {
        final String conversationId = String.valueOf(meeting.getMeetingId());
        String contactId = isGroup ? conversationId : conversation.getOneToOneParticipant();
        final Intent intent = IntentUtils.buildIntentContactVideoCall(contactId, conversation.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Outside the foreground the call screen starts in a cleared task.
        if (!ActivityLifecycleMonitor.getInstance().isInForeground()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("com.valrivio.fuzeapp.ui.videocall.CONTENT", meeting);
        intent.putExtra("AUTO_START_CALL", autoStart);
        // A null isVideo leaves START_WITH_VIDEO out entirely, as the full-screen intent does.
        if (isVideo != null) {
            intent.putExtra("START_WITH_VIDEO", isVideo);
        }
        return MAMPendingIntent.getActivity(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * unregisterReceiver throws if the receiver is already gone, so this must run once per object;
     * clear() ensures that by nulling the field.
     */
    private void release()
    {
        context.unregisterReceiver(callActionReceiver);
        callAudio.stopRingtones();
        volumeKeyController.destroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Accept and accept-with-video both use request code 0 but differ in action, so they stay
     * distinct PendingIntents; no extras are carried, so reusing an existing one unchanged is
     * harmless.
     */
    private PendingIntent createAcceptPendingIntent(long meetingId, long instanceId, boolean withVideo)
    {
        String callString = withVideo ? "ACCEPT_VIDEO" : OnRingingNotification.ACCEPT_KEY;
        Intent intent = new Intent(callString);
        intent.setPackage(context.getPackageName());
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createHangupPendingIntent(long meetingId, long instanceId)
    {
        Intent intent = new Intent(OnCallNotification.HANGUP_KEY);
        intent.setPackage(context.getPackageName());
        return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * getActiveNotifications needs API 23, and the only caller runs under the Oreo check. Matches
     * on id 9 alone, ignoring tags.
     */
    private static boolean isCallNotificationActive()
    {
        Context context = FuzeApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification : notifications)
        {
            if (notification.getId() == 9)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * When the starter id is not an NG user entity id, a cached starter yields the name-formatted
     * group text and a missing one the one-on-one text; an NG starter id yields the outgoing text.
     */
    private String getCallText(Meeting meeting, boolean isGroup)
    {
        if (!NGChatUtil.isNGUserEntityId(meeting.getStarterId())) {
            CachedContactSummary starterContact = ContactsCacheManager.getInstance().getContactByKey(meeting.getStarterId());
            if (starterContact != null) {
                return StringUtils.getFormattedStringApplayer(R.string.video_call_incoming_to_group, starterContact.getDisplayName());
            } else {
                return ResourceUtils.getString(R.string.fuzeloc_videocall_oneononeincoming);
            }
        } else {
            return ResourceUtils.getString(R.string.fuzeloc_videocall_outgoing);
        }
    }

    private class CallActionReceiver extends MAMBroadcastReceiver
    {
        @Override
        public void onMAMReceive(Context context, Intent intent)
        {
            // Ignores broadcasts once no meeting is held.
            if (meeting != null)
            {
                long meetingId = meeting.getMeetingId();
                long instanceId = meeting.getInstanceId();
                if (TextUtils.equals(intent.getAction(), OnCallNotification.HANGUP_KEY))
                {
                    declineCall(meetingId, instanceId);
                } else if (TextUtils.equals(intent.getAction(), OnRingingNotification.ACCEPT_KEY))
                {
                    acceptCall(meetingId, instanceId, false);
                } else if (TextUtils.equals(intent.getAction(), "ACCEPT_VIDEO")) {
                    acceptCall(meetingId, instanceId, true);
                }
            }
        }

        /**
         * Both callbacks clear, so the notification and ringtone stay until the request returns;
         * Retrofit calls onResponse for HTTP error codes as well.
         */
        public void declineCall(long meetingId, long instanceId)
        {
            logger.info(logTag, "Declining meetingId: " + meetingId + " InstanceId: " + instanceId);
            NetworkManager.getInstance().getMeetingsUCService().rejectVideoCall(meetingId, instanceId, new Callback<MeetingsUCResponse>() {
                @Override
                public void onResponse(Call<MeetingsUCResponse> call, Response<MeetingsUCResponse> response) {
                    clear();
                }

                @Override
                public void onFailure(Call<MeetingsUCResponse> call, Throwable t) {
                    clear();
                }
            });
        }

        /**
         * clear() runs first to stop the ringtone and cancel id 9; the meeting and conversation
         * fields survive release(), so the call intent can still be built afterwards with
         * auto-start and the chosen video flag.
         */
        public void acceptCall(long meetingId, long instanceId, boolean isVideo)
        {
            clear();
            logger.info(logTag, "Joining meetingId: " + meetingId + " InstanceId: " + instanceId);
            try {
                createVideoCallPendingIntent(meeting, conversation.isGroup(), conversation, true, isVideo).send();
            } catch (PendingIntent.CanceledException e) {
                logger.info(logTag, "Failed to join meeting: " + meetingId + " InstanceId: " + instanceId);
            }
        }
    }

    private void silenceRingtone()
    {
        stopRingtone();
    }

    /**
     * Posting waits for the avatar: it happens on load success or failure, or at once when the
     * starter has no cached picture. If the load is only cleared, nothing is posted.
     */
    private void loadCallerAvatar()
    {
        CachedContactSummary starterContact = ContactsCacheManager.getInstance().getContactByKey(meeting.getStarterId());
        if (starterContact != null && !TextUtils.isEmpty(starterContact.getPicture())) {
            imageLoader.loadNotificationAvatarBitmap(starterContact.getPicture(), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, final Transition<? super Bitmap> transition) {
                    remoteViews.setImageViewBitmap(R.id.content_icon, bitmap);
                    postRingingNotification();
                }

                @Override
                public void onLoadFailed(final Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    // A failed load falls back to the default contact background image.
                    remoteViews.setImageViewBitmap(R.id.content_icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));
                    postRingingNotification();
                }

                @Override
                public void onLoadCleared(Drawable placeholder)
                {

                }
            });
        } else {
            postRingingNotification();
        }
    }

    /**
     * Stops the ringtone and deactivates and destroys the volume hook; release() later destroys it
     * again.
     */
    private void stopRingtone()
    {
        if (this.callAudio != null)
        {
            this.callAudio.stopRingtones();
            volumeKeyController.setActive(false);
            volumeKeyController.destroy();
        }
    }

    private void postRingingNotification()
    {
        MAMNotificationManagement.notify((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), 9, normalNotificationBuilder.build());
        // With the screen off the notification is posted without this code starting the ringtone.
        if (AppUtils.isScreenOn(context))
        {
            callAudio.startRingtone();
        }
        DismissFallbackHelper.getInstance().add(9);
    }

    @Override
    public void execute()
    {
        // Does not call the base execute(); posting happens only through postRingingNotification.
        loadCallerAvatar();
    }

    /**
     * Only Oreo and later, and only action 2, are handled. The local meeting shadows the field, so
     * this.meeting supplies the ringing id for comparison. The ringing notification itself is not
     * cleared here.
     */
    @Subscribe
    @SuppressLint("NewApi")
    public void onVideoCallEvent(final VideoCallEvent event) {
        if (SdkUtils.hasOreo()) {
            switch (event.getAction()) {
                case 2:
                    if (event.getVideoCall() == null) {
                        return;
                    }

                    final Meeting meeting = event.getVideoCall();
                    final Meeting.EntityStatus entityStatus = meeting.getEntityStatus();
                    final long ringingMeetingId = this.meeting.getMeetingId();
                    if (meeting.getMeetingId() == ringingMeetingId && entityStatus != Meeting.EntityStatus.JOINED && isCallNotificationActive()) {
                        OnMissedVideoCallNotification.with(context).show(conversation);
                    }
                    break;
            }
        }
    }
}
