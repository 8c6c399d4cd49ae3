/*
 * Builds the NotificationCompat builders for the app's three notification channels, registers
 * those channels, and resolves a display contact for each conversation in a list. Each builder is
 * tied to one channel id. createChannels has to register those ids before notifications are posted
 * on them on Oreo and later. resolveContacts fills a map keyed by conversation id. One-to-one
 * conversations go through contact-cache callbacks into addResolvedContact, and group entries are
 * built inline. Both paths call the callback once the map holds as many entries as the list has
 * conversations.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public final class NotificationUtil {

  /**
   * These channel ids are shared by the builders below and by createChannels; on Oreo and later
   * the system drops a notification posted to an id that was never registered.
   */
  public static final String CHANNEL_ID_CHAT = "fuze_notif";
  public static final String CHANNEL_ID_SILENT = "fuze_notif_silent";
  public static final String CHANNEL_ID_BACKGROUND = "fuze_notif_background";

  private NotificationUtil() {
  }

  /**
   * Taps dismiss these notifications because auto-cancel is on. The default vibrate, sound and
   * lights flags only apply on pre-Oreo devices, since a channel's settings govern from Oreo on.
   */
  static NotificationCompat.Builder createChatNotificationBuilder() {
    Context context = FuzeApplication.getContext();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_CHAT);
    builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
    builder.setAutoCancel(true);
    builder.setColor(FuzeApplication.getContext().getResources().getColor(R.color.fuze_darker_purple_plus));
    builder.setDefaults(Notification.DEFAULT_VIBRATE
            | Notification.DEFAULT_SOUND
            | Notification.DEFAULT_LIGHTS);
    return builder;
  }

  /**
   * No auto-cancel, defaults or category are set here, so callers such as
   * OnBackgroundRingingNotification add ongoing, priority and content themselves.
   */
  static NotificationCompat.Builder createBackgroundNotificationBuilder() {
    Context context = FuzeApplication.getContext();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_BACKGROUND);
    builder.setSmallIcon(R.drawable.notification_call);
    builder.setColor(FuzeApplication.getContext().getResources().getColor(R.color.fuze_darker_purple_plus));
    return builder;
  }

  public static void createChannels() {
    // Registration only happens when SdkUtils.hasOreo() is true; NotificationChannel is an API 26
    // class, so this block has to stay guarded.
    if (SdkUtils.hasOreo()) {
      NotificationManager notificationManager = (NotificationManager) FuzeApplication.getContext()
              .getSystemService(Context.NOTIFICATION_SERVICE);
      // This is the custom sound for the chat channel, given as an android.resource URI inside
      // this package.
      Uri callTune = Uri.parse(
              "android.resource://com.valrivio.fuzeapp/raw/2131755499");
      NotificationChannel chatChannel = new NotificationChannel(CHANNEL_ID_CHAT,
              ResourceUtils.getString(R.string.notification_channel_chat),
              NotificationManager.IMPORTANCE_HIGH);
      chatChannel.setSound(callTune, new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());

      NotificationChannel silentChannel = new NotificationChannel(CHANNEL_ID_SILENT,
              ResourceUtils.getString(R.string.notification_channel_silent),
              NotificationManager.IMPORTANCE_LOW);
      NotificationChannel backgroundCallChannel = new NotificationChannel(CHANNEL_ID_BACKGROUND,
              ResourceUtils.getString(R.string.notification_channel_background),
              NotificationManager.IMPORTANCE_HIGH);
      // The background channel alerts at high importance but makes no sound, so the incoming-call
      // ring comes only from CallAudio, started in
      // OnBackgroundRingingNotification.showNotification.
      backgroundCallChannel.setSound(null, null);
      // Re-creating a channel that already exists keeps the importance and sound the user's device
      // already has; changing those here only affects fresh installs or new ids.
      notificationManager.createNotificationChannel(chatChannel);
      notificationManager.createNotificationChannel(silentChannel);
      notificationManager.createNotificationChannel(backgroundCallChannel);
    }
  }

  /**
   * Types 1 to 4 pick the missed call, voicemail, call and video icons, and any other value leaves
   * the small icon unset.
   */
  public static NotificationCompat.Builder createSilentNotificationBuilder(int notificationType) {
    Context context = FuzeApplication.getContext();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_SILENT);

    switch (notificationType) {
    default:
      break;
    case 1:
      builder.setSmallIcon(R.drawable.notification_missed_call);
      break;
    case 2:
      builder.setSmallIcon(R.drawable.notification_voicemail);
      break;
    case 3:
      builder.setSmallIcon(R.drawable.notification_call);
      break;
    case 4:
      builder.setSmallIcon(R.drawable.notification_video);
      break;
    }

    builder.setAutoCancel(true);
    builder.setColor(FuzeApplication.getContext().getResources().getColor(R.color.fuze_darker_purple_plus));
    // Posting again under the same notification id updates the content without sounding or
    // vibrating a second time.
    builder.setOnlyAlertOnce(true);
    return builder;
  }

  /**
   * This is the per-contact callback for one-to-one conversations. When a cached contact is found
   * and the participant is a phone key, the extracted phone number replaces the contact's number.
   * When nothing is found, a placeholder named after the conversation is used, or after the raw
   * participant when that name is empty. For example, with an empty name and participant "abc" the
   * display name becomes "abc".
   */
  private static void addResolvedContact(String participant,
                                         FuzeConversation conv,
                                         HashMap<String, CachedContactSummary> result,
                                         List<FuzeConversation> convList,
                                         ResolveContactsCallback callback,
                                         CachedContactSummary cachedContact) {
    if (cachedContact != null) {
      if (NGChatUtil.isPhoneKey(participant)) {
        cachedContact.setPhoneNumber(NGChatUtil.extractPhoneKey(participant));
      }
    }
    else {
      cachedContact = new CachedContactSummary();
      cachedContact.setDisplayName(
              TextUtils.isEmpty(conv.getName()) ? participant : conv.getName());
    }
    cachedContact.setConversationParticipantId(participant);
    cachedContact.setNGAccount(participant);
    // Entries are keyed by conversation id, so a repeated id replaces the earlier entry instead of
    // adding one.
    result.put(conv.getId(), cachedContact);
    // This is the same completion check as the group branch, so the callback fires from whichever
    // path adds the last entry.
    if (result.size() == convList.size()) {
      callback.onResult(result);
    }
  }

  /* -------------------------------------------------------------------------*
  *  Resolve contacts
  * -------------------------------------------------------------------------*/
  protected static void resolveContacts(final List<FuzeConversation> convList,
                             final ResolveContactsCallback callback) {
    // Completion is detected by map size rather than at loop end, because cache callbacks may
    // arrive during or after the loop. An empty list never reaches the callback.
    final ContactsCacheManager contactsCacheManager = ContactsCacheManager.getInstance();
    final HashMap<String, CachedContactSummary> result = new HashMap<>();

    for (final FuzeConversation conv : convList) {
      if (NGChatUtil.isOneToOneConversation(conv.getConversation().getKind())) {
        final String participant = conv.getOneToOneParticipant();
        contactsCacheManager.getContactByKey(participant, true,
                cachedContactSummary -> addResolvedContact(participant, conv, result, convList, callback, cachedContactSummary));
      } else {
        // For groups the display name joins the first word of each participant's non-empty display
        // name, then the localized "you" string. For example, "Ana Maria Lopez" and "Bo" give
        // "Ana, Bo, " followed by that string, and this is used only when the conversation has no
        // name.
        final List<CachedContactSummary> participants = NGChatUtil.getContactsListOfParticipants(conv.getParticipantsIdsWithoutUser());
        List<String> groupContactNames = new ArrayList<>();
        for (CachedContactSummary c: participants) {
          if (!TextUtils.isEmpty(c.getDisplayName())) {
            String[] names = c.getDisplayName().split(" ", 2);
            groupContactNames.add(names[0]);
          }
        }
        groupContactNames.add(ResourceUtils.getString(R.string.you));

        CachedContactSummary groupContact = new CachedContactSummary();
        // A group has no single participant, so the conversation's id serves as both participant
        // id and conversation id.
        groupContact.setConversationParticipantId(conv.getConversation().getId());
        groupContact.setConversationId(conv.getConversation().getId());
        groupContact.setDisplayName(TextUtils.isEmpty(conv.getName()) ? Joiner.on(", ").skipNulls()
                .join(groupContactNames) : conv.getName());
        result.put(conv.getId(), groupContact);

        if (result.size() == convList.size()) {
          callback.onResult(result);
        }
      }
    }
  }

  public interface ResolveContactsCallback {
    void onResult(HashMap<String, CachedContactSummary> result);

    void onResult(String participantId, CachedContactSummary contact);
  }
}
