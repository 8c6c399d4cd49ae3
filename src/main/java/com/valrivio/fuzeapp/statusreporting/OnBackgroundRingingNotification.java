/*
 * Shows an ongoing, maximum-priority incoming-call notification with a full-screen intent and
 * custom accept/decline buttons while the app is in the background. One static instance is kept:
 * getInstance(callId) creates it, and clear releases it and cancels notification 17. The
 * constructor registers a not-exported button receiver, an event-bus subscription and a volume-key
 * controller, and release undoes all three. execute loads the caller's avatar before posting and
 * starting the ringtone. Accept fires the call-screen intent with the accept flag set. Decline
 * ends the call through the end-call interactor, and a connect or end event for the same call also
 * clears it.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.audio.CallAudio;
import com.valrivio.fuzeapp.communication.sipstack.factories.VoipInteractorFactory;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.sip.CallConnectedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallEndedEvent;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.EndSipCallInteractor;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.SipAccount;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.statusreporting.helpers.DismissFallbackHelper;
import com.valrivio.fuzeapp.statusreporting.helpers.VolumeKeyController;
import com.valrivio.fuzeapp.util.AppUtils;
import com.valrivio.fuzeapp.util.CallLogger;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.squareup.otto.Subscribe;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Notification that shows up when we have an incoming call and application is in the background.
 */
public class OnBackgroundRingingNotification extends BaseCallNotification {

  private static final String TAG = OnBackgroundRingingNotification.class.getName();
  private static final LogUtils logger = LogUtils.getInstance();

  /**
   * Notification id 17 is reused as the request code of the call-screen PendingIntent and is
   * handed to DismissFallbackHelper; clear cancels by it.
   */
  public static final int ONBACKGROUND_RINGING_NOTIFICATION = 17;

  /**
   * ACCEPT_CALL is an extra on the call-screen intent. DECLINE_KEY and ACCEPT_KEY are the
   * broadcast actions sent by the two buttons and matched by CallActionReceiver.
   */
  public static final String ACCEPT_CALL = "accept_call";
  public static final String DECLINE_KEY = "ringing_decline";
  public static final String ACCEPT_KEY = "ringing_accept";
  public static final String INTENT_CALL_ID = "call_id";

  /**
   * This holds one instance at a time; it is null before the first getInstance(int) and after
   * clear.
   */
  private static OnBackgroundRingingNotification instance;

  private CallAudio callAudio = CallAudio.INSTANCE;
  private VolumeKeyController volumeKeyController;
  private CallActionReceiver callActionReceiver;
  private RemoteViews remoteViews;
  private ImageLoader imageLoader;
  /**
   * Both the button receiver and the bus handlers compare against this id, so events for other
   * calls are ignored.
   */
  private int callId;

  private OnBackgroundRingingNotification(int callId) {
    super(ONBACKGROUND_RINGING_NOTIFICATION, callId);
    imageLoader = new ImageLoader(context);

    this.callId = callId;
    String incomingCallMessage = context.getString(R.string.fuze_recents_call_status_incoming_call);
    remoteViews = new RemoteViews(context.getPackageName(), R.layout.call_ringing_notification);
    remoteViews.setTextViewText(R.id.content_title, getCallerDisplayName());
    remoteViews.setTextViewText(R.id.content_text, incomingCallMessage);
    remoteViews.setOnClickPendingIntent(R.id.button_negative, createDeclineIntent());
    remoteViews.setOnClickPendingIntent(R.id.button_positive, createAcceptIntent());
    // The layout has three buttons; only the negative (decline) and positive (accept) ones are
    // wired, and the neutral one is hidden.
    remoteViews.setViewVisibility(R.id.button_neutral, View.GONE);

    normalNotificationBuilder = NotificationUtil.createBackgroundNotificationBuilder();
    normalNotificationBuilder.setSmallIcon(R.drawable.notification_call);
    normalNotificationBuilder.setTicker(incomingCallMessage);
    // Ongoing with no auto-cancel means neither a tap nor a swipe removes it; it goes only through
    // clear or by cancelling id 17.
    normalNotificationBuilder.setAutoCancel(false);
    normalNotificationBuilder.setCategory(Notification.CATEGORY_CALL);
    normalNotificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
    normalNotificationBuilder.setCustomHeadsUpContentView(remoteViews);
    normalNotificationBuilder.setCustomContentView(remoteViews);
    normalNotificationBuilder.setOngoing(true);
    // The full-screen intent opens the call screen without accepting. If the call is no longer
    // active, buildCallIntent returns null and showNotification refuses to post.
    normalNotificationBuilder.setFullScreenIntent(this.buildCallIntent(callId, false), true);

    IntentFilter mFilter = new IntentFilter();
    // An intent matches a filter only if all of its categories are in the filter, and the button
    // intents carry none, so they still match on action alone.
    mFilter.addCategory(Notification.CATEGORY_CALL);
    mFilter.addAction(DECLINE_KEY);
    mFilter.addAction(ACCEPT_KEY);
    callActionReceiver = new CallActionReceiver();
    // Because the receiver is not exported, only this app's broadcasts reach it, which is why the
    // button intents are limited to this package.
    ContextCompat.registerReceiver(context, callActionReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    BusProvider.getInstance().register(this);

    // A volume key press silences the ring without declining the call.
    volumeKeyController = new VolumeKeyController(context, () -> onVolumeKeyPressed());
  }

  private class CallActionReceiver extends MAMBroadcastReceiver {
    @Override
    public void onMAMReceive(Context context, Intent intent) {
      if (TextUtils.equals(intent.getAction(), DECLINE_KEY)) {
        declineCall();
      } else if (TextUtils.equals(intent.getAction(), ACCEPT_KEY)) {
        acceptCall();
      }
    }

    /**
     * clear runs first, removing the notification, stopping the ringtone and unregistering this
     * receiver. Only then is the call screen launched with ACCEPT_CALL true. Any failure in
     * building or sending that intent, including a null intent when the call is gone, ends in the
     * log below.
     */
    private void acceptCall() {
      logger.info(TAG, "Accepting callId: " + callId);

      clear();

      try {
        PendingIntent contentIntent = buildCallIntent(callId, true);
        contentIntent.send();

      } catch (Exception e) {
        logger.error(TAG, "Failed in accepting an incoming call: " + e.getMessage());
      }
      logger.info(TAG, "[CallAudio] Stop ringtones as we just accepted the call");

    }

    /**
     * The notification is cleared even when the call no longer exists. In that case the method
     * returns without sending an end request.
     */
    private void declineCall() {
      clear();

      CallData callData = SipFacade.getActiveCallData(callId);
      if (callData != null) {
        // The cancelled-by-user flag goes on the call data before the end request is posted, so it
        // is already set when the call ends.
        callData.setIsCancelledByUser(true);
      } else {
        return;
      }

      ((EndSipCallInteractor) VoipInteractorFactory.createEndSipCallInteractor().callId(callData.getId()))
          .callback(new EndSipCallInteractor.Callback() {
            // Nothing remains on success, because the notification was cleared before the request.
            @Override
            public void onEndCallSuccess(CallData callData) {
            }

            @Override
            public void onSipOperationFail() {
              logger.error(TAG, "Failed in declining an incoming call");
            }
          })
          .postInMain();

      logger.info(TAG, "[CallAudio] Stop ringtones as user just declined the call");
    }
  }

  /**
   * With no instance it still cancels notification 17, so calling it repeatedly only repeats the
   * cancel.
   */
  public static void clear() {
    if (instance != null) {
      instance.release();
      instance = null;
    }
    BaseNotification.cancel(ONBACKGROUND_RINGING_NOTIFICATION);
  }

  /**
   * This returns null before the first creation and after clear.
   */
  public static OnBackgroundRingingNotification getInstance() {
    return instance;
  }

  /**
   * Each call builds a new instance and replaces the stored one.
   */
  public static OnBackgroundRingingNotification getInstance(int callId) {
    instance = new OnBackgroundRingingNotification(callId);
    return instance;
  }

  @Override
  public void execute() {
    loadCallerAvatarAndShow();
  }

  /**
   * The caller is looked up by number in the contact cache. Without a contact or picture the
   * notification is posted at once; otherwise posting waits for the image load, and a failed load
   * falls back to a bundled placeholder bitmap.
   */
  private void loadCallerAvatarAndShow() {
    ContactsCacheManager cacheManager = ContactsCacheManager.getInstance();
    CachedContactSummary callerSummary = cacheManager.getContactByKey(getCallNumber());
    if (callerSummary == null || TextUtils.isEmpty(callerSummary.getPicture())) {
      showNotification();
    } else {
      imageLoader.loadNotificationAvatarBitmap(callerSummary.getPicture(), new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource,
                                    Transition<? super Bitmap> animation) {
          // The bitmap goes into the shared RemoteViews that serves as both the heads-up and
          // content view, so it appears in the notification built next.
          remoteViews.setImageViewBitmap(R.id.content_icon, resource);
          showNotification();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
          super.onLoadFailed(errorDrawable);
          remoteViews.setImageViewBitmap(R.id.content_icon, BitmapFactory.decodeResource(
              context.getResources(), R.drawable.notification_contact_icon_bg));
          showNotification();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
      });
    }
  }

  /**
   * This also turns off and destroys the volume-key controller, so after it runs a volume press no
   * longer reaches onVolumeKeyPressed.
   */
  public void stopRingtone() {
    if (callAudio != null) {
      callAudio.stopRingtones();
      volumeKeyController.setActive(false);
      volumeKeyController.destroy();
    }
  }

  /**
   * This returns null when the call is not active, logging the call count and account instead. The
   * extras carry the call id, an outgoing flag (the inverse of isIncoming) and the accept flag.
   */
  private PendingIntent buildCallIntent(int callId, boolean isAccepted) {
    CallData callData = SipFacade.getActiveCallData(callId);
    if(callData != null) {
      String displayName = StringUtils.returnUnknownIfEmpty(callData.getNameOrNumber(), context);
      Intent callIntent = IntentUtils.buildIntentContactCall(0L,
          displayName,
          callData.getNumber(),
          null,
          null,
          null);
      callIntent.putExtra("com.valrivio.fuzeapp.ui.CallScreen.CALL_ID", callData.getId());
      callIntent.putExtra("com.valrivio.fuzeapp.ui.CallScreen.CALL_TYPE_OUTGOING", !callData.isIncoming());
      callIntent.putExtra(ACCEPT_CALL, isAccepted);
      // For the same call, request code 17 is reused. So when the built intents match apart from
      // extras, FLAG_UPDATE_CURRENT replaces the extras of the single PendingIntent, ACCEPT_CALL
      // included.
      return MAMPendingIntent.getActivity(context,
          ONBACKGROUND_RINGING_NOTIFICATION, callIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
        // The "null" text is only a label for the log line when there is no SIP account.
        String user = "null";
        SipAccount account = SipFacade.getSipAccount();
        if (account != null) user = account.toString();
        CallLogger.error(TAG, "incoming call we are trying to get does not exist " +
            "- callId: " + callId + " - existent # of call in SipAccount: " +
            SipFacade.getAllCallsCount() + " - (" + user + ")");
    }
    return null;
  }

  /**
   * release is reached only through clear. Call audio is released only when no other call is
   * connected, so a call already in progress keeps its audio.
   */
  private void release() {
    stopRingtone();
    if(!SipFacade.hasAtLeastOneConnectedCall()) {
      CallAudio.INSTANCE.release();
    }
    context.unregisterReceiver(callActionReceiver);
    BusProvider.getInstance().unregister(this);
  }

  /**
   * The package restriction lets the not-exported receiver get these broadcasts. Accept and
   * decline both use request code 0, but their actions differ, so they stay separate
   * PendingIntents.
   */
  private PendingIntent createAcceptIntent() {
    Intent intent = new Intent(ACCEPT_KEY);
    intent.setPackage(context.getPackageName());
    intent.putExtra(INTENT_CALL_ID, this.callId);
    return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private PendingIntent createDeclineIntent() {
    Intent intent = new Intent(DECLINE_KEY);
    intent.setPackage(context.getPackageName());
    intent.putExtra(INTENT_CALL_ID, this.callId);
    return MAMPendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private void onVolumeKeyPressed() {
    stopRingtone();
  }

  /**
   * Nothing is posted without a full-screen intent or a notification manager. After posting, the
   * ringtone and volume-key handling start only when the screen is on.
   */
  private void showNotification() {
    Notification notification = normalNotificationBuilder.build();
    if (notification.fullScreenIntent == null) {
      CallLogger.error(TAG, "No fullscreenIntent to present the call");
      return;
    }
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      CallLogger.error(TAG, "No notificationManager from context to present the call");
      return;
    }
    MAMNotificationManagement.notify(notificationManager, ONBACKGROUND_RINGING_NOTIFICATION, notification);
    if (AppUtils.isScreenOn(context)) {
      volumeKeyController.setActive(true);
      callAudio.startRingtone();
    }

    DismissFallbackHelper.getInstance().add(ONBACKGROUND_RINGING_NOTIFICATION);
  }


  /**
   * BUS HANDLERS
   */

  @Subscribe
  public void onCallConnectedEvent(CallConnectedEvent event) {
    // Only the ringing call connecting or ending removes this ringing notification.
    if (event.getCallId() == callId) {
      // clear also unregisters this object from the bus while its own handler is running.
      clear();
    }
  }

  @Subscribe
  public void onCallEndedEvent(CallEndedEvent event) {
    // The id is read from the event's call object, not from an id on the event as in the connected
    // handler.
    if (event.getCall().getId() == callId) {
      clear();
    }
  }
}
