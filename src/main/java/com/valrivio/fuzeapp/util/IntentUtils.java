/*
 * Builds the intents and pending intents used for navigation: contact call, chat, profile and
 * video screens, compose, meeting links, notification clearing, and browser and settings screens.
 * Most contact builders go through buildContactIntentWithFlags, which encodes the contact
 * identifiers into a select URI via UriUtils and picks the task flags. They then go through
 * putContactExtras, which copies the same identifiers into a Bundle under fixed "profile.*" keys
 * for the receiving screen. The chat and profile variants differ in the active tab value (0 for
 * chat, 1 for profile), the in-call source marker, and whether a new task is forced.
 */
package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.data.util.UriUtils;
import com.valrivio.fuzeapp.statusreporting.NotificationsBroadcastReceiver;
import com.valrivio.fuzeapp.ui.base.BaseContactItem;
import com.valrivio.fuzeapp.ui.compose.ComposeActivity;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.main.FuzeWebviewActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.main.intents.IntentHandlerActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.profile.helper.ProfileCallViewModel;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import java.util.ArrayList;

/**
 * Helper to build intents for navigation.
 */
public class IntentUtils {
  /**
   * Tab names for openAppInTab, where the name itself becomes a boolean extra set to true on
   * MainActivity's intent.
   */
  public static final String CONVERSATIONS_TAB = "conversations";
  public static final String CALLS_TAB = "calls";
  private IntentUtils() {

  }

  /**
   * Same as buildContactIntentWithFlags, but never forces a new task.
   */
  private static Intent buildContactIntent(final String action, long contactId, String phoneNumber, String jabberId, String ngAccount, String conversationId) {
    return buildContactIntentWithFlags(action, contactId, phoneNumber, jabberId, ngAccount, conversationId, false);
  }

  private static Intent buildContactIntentWithFlags(final String action,
                                                    long contactId,
                                                    String phoneNumber,
                                                    String jabberId,
                                                    String ngAccount,
                                                    String conversationId,
                                                    boolean newTask) {
    // The same identifiers end up twice: encoded in this data URI here, and again as bundle extras
    // added by the callers.
    Uri data = UriUtils.buildSelectUri(contactId, conversationId, jabberId, ngAccount, phoneNumber);
    Intent intent = new Intent(action, data);

    int flags;
    // Calls reuse an existing instance of the target on top of the stack (CLEAR_TOP plus
    // SINGLE_TOP) and do not set NEW_TASK.
    if (Intent.ACTION_CALL.equals(action)) {
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
    } else {
      // Every other action gets NEW_TASK. CLEAR_TOP is dropped when a new task is requested or a
      // call or meeting is running, so the back stack above the target is kept in those cases.
      flags = newTask || ActivityLifecycleMonitor.getInstance().isOnCallOrMeeting() ?
          Intent.FLAG_ACTIVITY_NEW_TASK : (Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    intent.setFlags(flags);
    return intent;
  }

  public static PendingIntent bringActivityToTheFront(Context context,
                                                      Class<?> activity,
                                                      int requestId) {
    Intent intent = new Intent(context, activity);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // REORDER_TO_FRONT brings a running instance forward instead of creating another.
    // FLAG_UPDATE_CURRENT keeps an existing pending intent with the same requestId and intent but
    // updates its extras. The pending intent is created through the Intune MAM wrapper.
    return MAMPendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

  }

  /**
   * Build bundle to be sent to the contact information screen.
   *
   * @param contactId   in local storage
   * @param displayName of the contact
   * @return The bundle with all the data for the profile.
   */
  public static Bundle buildBundleContact(final long contactId,
                                          final String displayName,
                                          final String phoneNumber,
                                          final String jabberId,
                                          final String ngAccount,
                                          final String conversationId,
                                          final int activeTab,
                                          final boolean isGroup) {

    // The profile bundle gets an empty origin and no call details.
    Uri uri = UriUtils.buildSelectUri(contactId, conversationId, jabberId, ngAccount, phoneNumber);

    Bundle bundle = new Bundle();
    putContactExtras(bundle, uri, displayName, phoneNumber, jabberId, ngAccount, conversationId, "", activeTab, isGroup, false, null);

    return bundle;
  }

  /**
   * Create an intent to open the Compose Message section.
   *
   * @param context The context to be used.
   * @return the intent to perform the action.
   */
  public static Intent buildIntentComposeMessageView(final Context context) {
    return buildIntentComposeMessageView(context, null);
  }

  /**
   * Create an intent to open the Compose Message section.
   *
   * @param context The context to be used.
   * @param participants participants of new conversation
   * @return the intent to perform the action.
   */
  public static Intent buildIntentComposeMessageView(final Context context, ArrayList<String> participants) {
    Uri uri = UriUtils.buildComposeMessageUri();
    // ACTION_SEND targets ComposeActivity explicitly, and active.tab is 2 here, unlike the contact
    // builders.
    Intent intent = new Intent(Intent.ACTION_SEND, uri, context, ComposeActivity.class);
    intent.putExtra("active.tab", 2);
    // Without participants, the compose screen receives no participant list extra.
    if(participants != null){
      intent.putStringArrayListExtra("participants", participants);
    }

    return intent;
  }

  /**
   * Create an intent to make a call.
   *
   * @param id          contact id from local storage.
   * @param displayName of the contact to be called.
   * @param phoneNumber of the contact to be called
   * @return the intent to perform the action.
   */
  public static Intent buildIntentContactCall(final long id,
                                              final String displayName,
                                              final String phoneNumber,
                                              final String jabberId,
                                              final String ngAccount,
                                              final String conversationId) {

    // ACTION_CALL gets the call flags from buildContactIntentWithFlags. The select URI is reused
    // as profile.uri, and the active tab is 0.
    Intent intent = buildContactIntent(Intent.ACTION_CALL, id, phoneNumber, jabberId, ngAccount, conversationId);
    Bundle bundle = new Bundle();

    putContactExtras(bundle, intent.getData(), displayName, phoneNumber, jabberId, ngAccount, conversationId, "", 0, false, false, null);
    intent.putExtras(bundle);

    return intent;
  }

  /**
   * Create an intent to navigate to the contact chatItem
   *
   * @param id          contact id from local storage.
   * @param displayName of the contact to be called.
   * @param phoneNumber of the contact to be called
   * @return the intent to perform the action.
   */
  public static Intent buildIntentContactChatView(final long id,
                                                  final String displayName,
                                                  final String phoneNumber,
                                                  final String jabberId,
                                                  final String ngAccount,
                                                  final String conversationId,
                                                  final boolean isGroup) {

    // Tab 0 selects the chat view. No new task is forced, and isGroup decides whether the NG
    // account is sent.
    return buildContactChatIntent(id, displayName, phoneNumber, jabberId, ngAccount, conversationId, 0, isGroup, false, false);
  }

  /**
   * Create an intent to navigate to the contact profile
   *
   * @param id          contact id from local storage.
   * @param displayName of the contact.
   * @param phoneNumber of the contact
   * @return the intent to perform the action.
   */

  public static Intent buildIntentContactProfileView(final long id,
                                                     final String displayName,
                                                     final String phoneNumber,
                                                     final String jabberId,
                                                     final String ngAccount,
                                                     final String conversationId,
                                                     final boolean isInCall) {
    // Tab 1 selects the profile. isGroup is passed as false, so the NG account is always sent as
    // profile.firebaseIM.
    return buildContactChatIntent(id, displayName, phoneNumber, jabberId, ngAccount, conversationId, 1, false, isInCall, false);
  }

  public static Intent buildIntentContactProfileView(final long id,
                                                      final String displayName,
                                                      final String phoneNumber,
                                                      final String jabberId,
                                                      final String ngAccount,
                                                      final String conversationId,
                                                      final boolean isInCall,
                                                      final BaseContactItem baseContact,
                                                      boolean finishOnBackPressed) {
    // Goes through buildContactProfileIntent, which sets origin to null and can attach the
    // selected call's details from baseContact.
    Intent intent =  buildContactProfileIntent(id, displayName, phoneNumber, jabberId, ngAccount, conversationId, isInCall, baseContact);
    // finishOnBackPressed is added on top of the bundle extras.
    intent.putExtra("finishOnBackPressed", finishOnBackPressed);
    return intent;
  }

  public static Intent buildIntentContactProfileView(final long id,
                                                     final String displayName,
                                                     final String phoneNumber,
                                                     final String jabberId,
                                                     final String ngAccount,
                                                     final String conversationId,
                                                     final boolean isInCall,
                                                     boolean finishOnBackPressed,
                                                     final boolean newTask) {
    // When newTask is true, the intent gets NEW_TASK without CLEAR_TOP.
    Intent intent = buildContactChatIntent(id, displayName, phoneNumber, jabberId, ngAccount, conversationId, 1, false, isInCall, newTask);
    intent.putExtra("finishOnBackPressed", finishOnBackPressed);
    return intent;
  }

  /**
   * Create an intent to make a video call.
   *
   * @return the intent to perform the action.
   */
  public static Intent buildIntentContactVideoCall(final String ngAccount,
                                                   final String conversationId) {
    // The action is a plain string, not an Intent constant. Id -1 with null phone and jabber
    // values leaves only the NG account and conversation in the select URI.
    Intent intent = buildContactIntent("android.intent.action.VIDEO", -1, null, null, ngAccount, conversationId);
    Bundle bundle = new Bundle();
    // The display name is the empty string here, not null.
    putContactExtras(bundle, intent.getData(), "", null, null, ngAccount, conversationId, "", 0, false, false, null);
    intent.putExtras(bundle);

    return intent;
  }

  public static Intent buildIntentFromMeetingLink(final Context context, final String link) {
    Intent intent = new Intent(context, IntentHandlerActivity.class);
    intent.setAction("android.intent.action.VIEW");
    // IntentHandlerActivity receives the raw link as data, and joinedBy records that the join came
    // from a notification.
    intent.setData(Uri.parse(link));
    intent.putExtra("joinedBy", "notification");

    return intent;
  }

  public static Intent buildIntentFromMeetingObject(final Context context, final MeetingObject meetingObject) {
    Intent intent = new Intent(context, IntentHandlerActivity.class);
    intent.setAction("android.intent.action.VIEW");
    // The meeting is carried as an extra rather than as the data URI, so the handler must read it
    // from the extras.
    intent.putExtra("meetingObject", meetingObject);
    intent.putExtra("joinedBy", "notification");

    return intent;
  }

  public static Intent buildIntentRemoteContactChatView(long id, String displayName, String phoneNumber, String jabberId, String ngAccount, String conversationId, boolean isGroup) {
    // Builds the same chat intent as buildIntentContactChatView.
    return buildContactChatIntent(id, displayName, phoneNumber, jabberId, ngAccount, conversationId, 0, isGroup, false, false);
  }

  public static Intent buildIntentToClearNotification(final Context context, int id) {
    Intent intent = new Intent(context, NotificationsBroadcastReceiver.class);
    // ACTION_DELETE plus the id extra tells NotificationsBroadcastReceiver which notification to
    // clear.
    intent.setAction(Intent.ACTION_DELETE);
    intent.putExtra("notification.id.to.clear", id);
    return intent;
  }

  // =========================================================================
  // Private Methods
  // =========================================================================

  /**
   * Build an intent to open the Contact Chat Message section.
   *
   * @param id          contact id from local storage.
   * @param displayName of the contact to be called.
   * @param phoneNumber of the contact to be called.
   * @return the intent to perform the action.
   */
  private static Intent buildContactChatIntent(final long id,
                                               final String displayName,
                                               final String phoneNumber,
                                               final String jabberId,
                                               final String ngAccount,
                                               final String conversationId,
                                               final int activeTab,
                                               final boolean isGroup,
                                               final boolean inCall,
                                               final boolean newTask) {

    // Uses ACTION_VIEW and adds read-URI permission, so the receiving screen can read the select
    // URI.
    final Intent intent = buildContactIntentWithFlags(Intent.ACTION_VIEW, id, phoneNumber, jabberId, ngAccount, conversationId, newTask);

    Bundle bundle = new Bundle();
    final Uri uri = intent.getData();
    putContactExtras(bundle, uri, displayName, phoneNumber, jabberId, ngAccount, conversationId, "", activeTab, isGroup, inCall, null);
    intent.putExtras(bundle);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  private static Intent buildContactProfileIntent(final long id,
                                               final String displayName,
                                               final String phoneNumber,
                                               final String jabberId,
                                               final String ngAccount,
                                               final String conversationId,
                                               final boolean inCall,
                                               final BaseContactItem baseContact) {
    // Goes through buildContactIntent, so no new task is ever forced on this path.
    final Intent intent = buildContactIntent(Intent.ACTION_VIEW, id, phoneNumber, jabberId, ngAccount, conversationId);

    Bundle bundle = new Bundle();
    final Uri uri = intent.getData();
    // Origin is null, the tab is 1 and isGroup is false, so the NG account is always sent.
    putContactExtras(bundle, uri, displayName, phoneNumber, jabberId, ngAccount, conversationId, null, 1, false, inCall, baseContact);
    intent.putExtras(bundle);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  private static void putContactExtras(final Bundle bundle,
                                       Uri uri,
                                       final String displayName,
                                       final String phoneNumber,
                                       final String jabberId,
                                       final String ngAccount,
                                       final String conversationId,
                                       final String origin,
                                       final int activeTab,
                                       final boolean isGroup,
                                       final boolean inCall,
                                       final BaseContactItem baseContact) {
    // String.valueOf turns a null URI into the text "null" rather than a null extra.
    bundle.putString("profile.uri", String.valueOf(uri));
    bundle.putString("profile.phoneNumber", phoneNumber);
    bundle.putString("profile.name", displayName);
    bundle.putString("profile.XMPPIM", jabberId);
    String remoteId = null;
    // For groups profile.firebaseIM is null, so the receiver has to identify the group through
    // profile.conversation.
    if(!isGroup){
      remoteId = ngAccount;
    }
    bundle.putString("profile.firebaseIM", remoteId);
    bundle.putString("profile.conversation", conversationId);
    bundle.putString("profile.origin", origin);
    bundle.putBoolean("profile.conversation.group", isGroup);
    bundle.putInt("active.tab", activeTab);
    // The source is "inCall" only when inCall is set; otherwise it is the empty string.
    bundle.putString("ManageContactActivity.Source", inCall ? "inCall" : "");
    // Call details are attached only for ContactsItem instances; a null or any other
    // BaseContactItem adds nothing. The view model combines the passed phone number with the
    // item's own user number, duration, formatted date, call type, state and time.
    if(baseContact instanceof ContactsItem){
      ContactsItem contact = (ContactsItem) baseContact;
      ProfileCallViewModel callViewModel = new ProfileCallViewModel(phoneNumber,
          contact.getUserPhoneNumber(),
          contact.getDuration(),
          baseContact.getDateFormatted(),
          baseContact.getCallType(),
          baseContact.getCallState(),
          baseContact.getTime());
      bundle.putParcelable("profile.selected.call", callViewModel);
    }
  }

  public static PendingIntent openAppInTab(Context context, String tab, int requestCode) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // With CALLS_TAB, the extra "calls" is true. FLAG_CANCEL_CURRENT replaces any matching earlier
    // pending intent with the same requestCode, so old extras such as a different tab are not
    // reused.
    intent.putExtra(tab, true);
    return MAMPendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
  }

  public static void openSettingsActivity(final Activity activity) {
    // Opens this app's details page in system settings as a separate task.
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:" + activity.getPackageName()));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  public static void openUrlOnBrowser(final Context context, final String urlToOpen) {
    final Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
    openUrlIntent.setData(Uri.parse(urlToOpen));
    // Falls back to the in-app webview when resolveActivity finds no app for the URL.
    if (openUrlIntent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(openUrlIntent);
    } else {
      FuzeWebviewActivity.Companion.open(context, urlToOpen);
    }
  }

  public static void openUrlOnBrowserWithChoice(final Context context, final String urlToOpen) {
    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(urlToOpen));
    // Always shows a chooser titled from lkid_pick_browser, even when only one app can open the
    // URL.
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.lkid_pick_browser)));
  }
}
