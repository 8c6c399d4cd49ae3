/*
 * Publishes the app's dynamic launcher shortcuts: compose and call entries when those features are
 * enabled, then one entry per contact or group until the launcher's per-activity limit is reached.
 * fillShortcuts is the entry point. It returns early when SdkUtils.hasNougatPlus is false, clears
 * everything when the user is logged out, and skips the rebuild when hasMatchingShortcuts finds
 * the expected ids already published. Contact shortcuts go out with a placeholder icon first. For
 * non-group contacts, a background lookup and image load later replaces that icon through
 * ShortcutManager.updateShortcuts, reusing the same builder.
 */
package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.ui.compose.ComposeActivity;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomescreenShortcuts {

  private HomescreenShortcuts() {
    super();
  }

  private static void loadContactIconAsync(final String contactKey,
                                           final ShortcutInfo.Builder builder,
                                           final ShortcutManager manager) {
    // Runs on AsyncTask's shared executor. The builder has already been built into the published
    // shortcut, so a later setIcon only reaches the launcher when ShortcutIconTarget calls
    // updateShortcuts.
    AsyncTask.execute(new ContactPictureRunnable(contactKey, builder, manager));
  }

  /**
   * True when every id that fillShortcuts would publish is already present and, when a contact list
   * is given, no other id is published, so the rebuild can be skipped. Only ids are compared, so changed labels or icons under the same ids are not
   * refreshed.
   */
  private static boolean hasMatchingShortcuts(List<ContactsItem> contactsItems, ShortcutManager manager) {
    List<String> dynamicShortcutIds = new ArrayList<>();
    if (UserCapabilities.isCallFeatureEnabled()) {
      dynamicShortcutIds.add("call");
    }
    if (UserCapabilities.isChatFeatureEnabled()) {
      dynamicShortcutIds.add("compose");
    }
    if (contactsItems != null && !contactsItems.isEmpty()) {
      for (ContactsItem item : contactsItems) {
        dynamicShortcutIds.add(item.getConversationId());
        // The call and compose ids count toward the limit. With a limit of 5 and both features on,
        // at most 3 contact ids are collected.
        if (dynamicShortcutIds.size() == manager.getMaxShortcutCountPerActivity()) {
          break;
        }
      }
    }
    // Counts the published ids that equal an expected id. Both lists stay close to the shortcut
    // limit, so the nested loop stays small.
    int matchingCount = 0;
    List<ShortcutInfo> shortcutInfos = manager.getDynamicShortcuts();
    for (ShortcutInfo shortcutInfo : shortcutInfos) {
      for (String dynamicShortcutId : dynamicShortcutIds) {
        if (TextUtils.equals(shortcutInfo.getId(), dynamicShortcutId)) {
          matchingCount++;
        }
      }
    }
    // Order does not matter. A null list (the start-up call) keeps published contact shortcuts;
    // a given list must match the published ids exactly.
    return matchingCount == dynamicShortcutIds.size()
        && (contactsItems == null || shortcutInfos.size() == dynamicShortcutIds.size());
  }

  private static ShortcutInfo buildCallShortcut(Context context) {
    String shortLabel = context.getString(R.string.placeacall);
    // The id "call" must stay equal to the id hasMatchingShortcuts expects. The intent is a DIAL
    // action on a fuze: URI, so whatever activity handles that scheme receives the tap.
    return new ShortcutInfo.Builder(context, "call")
        .setShortLabel(shortLabel)
        .setLongLabel(shortLabel)
        .setIcon(Icon.createWithResource(context, R.drawable.call_btn))
        .setIntent(new Intent("android.intent.action.DIAL", Uri.parse("fuze:")))
        .build();
  }

  public static void clearShortcuts(Context context) {
    // Returns without touching shortcuts when SdkUtils.hasNougatPlus is false. It repeats the same
    // checks fillShortcuts makes, so it can be called on its own.
    if (!SdkUtils.hasNougatPlus()) {
      return;
    }
    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
    if(shortcutManager == null) {
      return;
    }
    // Removes dynamic shortcuts only; pinned shortcuts are not affected by this call.
    shortcutManager.removeAllDynamicShortcuts();
  }

  private static ShortcutInfo buildComposeShortcut(Context context) {
    String shortLabel = context.getString(R.string.lkid_message);
    // The id "compose" pairs with the check in hasMatchingShortcuts. The intent opens
    // ComposeActivity directly with a VIEW action.
    return new ShortcutInfo.Builder(context, "compose")
        .setShortLabel(shortLabel)
        .setLongLabel(shortLabel)
        .setIcon(Icon.createWithResource(context, R.drawable.message_btn))
        .setIntent(new Intent("android.intent.action.VIEW", null, context, ComposeActivity.class))
        .build();
  }

  /**
   * Builds up to maxNumberOfShortcuts contact shortcuts in list order, each keyed by its
   * conversation id and opening the chat view. Skipped items use no slot: with max 3 and items A,
   * B (no name), C, D, the result is A, C, D. A max of 0 stops at the first item and returns an
   * empty list.
   */
  private static List<ShortcutInfo> buildContactShortcuts(Context context,
                                                          List<ContactsItem> contactsItems,
                                                          int maxNumberOfShortcuts,
                                                          ShortcutManager manager) {
    List<ShortcutInfo> shortcuts = new ArrayList<>();
    for (ContactsItem contactsItem : contactsItems) {
      if (shortcuts.size() == maxNumberOfShortcuts) {
        break;
      }
      if (TextUtils.isEmpty(contactsItem.getConversationId())
          || TextUtils.isEmpty(contactsItem.getDisplayName())) {// skip items without an id or label for the shortcut
        continue;
      }
      Intent conversationIntent = IntentUtils.buildIntentContactChatView(
          contactsItem.getContactId(),
          contactsItem.getDisplayName(),
          contactsItem.getPhoneNumber(),
          contactsItem.isImAccountAvailable() ? contactsItem.getIMAccount() : "",
          contactsItem.getNGAccount(),
          contactsItem.isGroup() ? contactsItem.getConversationId() : null,
          contactsItem.isGroup());
      ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, contactsItem.getConversationId())
          .setShortLabel(contactsItem.getDisplayName())
          .setLongLabel(contactsItem.getDisplayName())
          .setIntent(conversationIntent);
      int defaultResourceId;
      if (contactsItem.isGroup()) {
        // Groups get a fixed drawable that ImageLoader picks from the conversation id, with no
        // async load.
        defaultResourceId = ImageLoader.getResourceForGroups(contactsItem.getConversationId());
      } else {
        // Post a Runnable that downloads the icon and updates our builder
        loadContactIconAsync(contactsItem.getNGAccount(), builder, manager);
        // The placeholder is set now because the picture may never arrive. The key handed to
        // ContactPictureRunnable is the NG account, which it uses for the contacts cache lookup.
        defaultResourceId = R.drawable.avatar_default_icon;
      }
      builder.setIcon(Icon.createWithResource(context, defaultResourceId));
      shortcuts.add(builder.build());
    }
    return shortcuts;
  }

  public static void fillShortcuts(Context context) {
    // With a null list, contact shortcuts that are already published survive when the compose and
    // call ids match. When a rebuild happens, only compose and call are published.
    fillShortcuts(context, null);
  }

  public static void fillShortcuts(Context context, List<ContactsItem> contactsItems) {
    if (!SdkUtils.hasNougatPlus()) {
      return;
    }
    // Logged-out users get no dynamic shortcuts at all.
    if (AccountHelper.getInstance().isNotLoggedIn()) {
      clearShortcuts(context);
      return;
    }
    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
    if(shortcutManager == null) {
      return;
    }
    if (hasMatchingShortcuts(contactsItems, shortcutManager)) {
      return;
    }
    // Rebuilds from scratch, so the published order is compose, call, then contacts.
    shortcutManager.removeAllDynamicShortcuts();
    List<ShortcutInfo> shortcuts = new ArrayList<>();
    if (UserCapabilities.isChatFeatureEnabled()) {
      shortcuts.add(buildComposeShortcut(context));
    }
    if (UserCapabilities.isCallFeatureEnabled()) {
      shortcuts.add(buildCallShortcut(context));
    }
    if (contactsItems != null && !contactsItems.isEmpty()) {
      // The contact slots are what remains after compose and call. For example, a limit of 5 with
      // both features on leaves 3.
      int maxNumberOfContacts =
          shortcutManager.getMaxShortcutCountPerActivity() - shortcuts.size();
      shortcuts.addAll(buildContactShortcuts(context, contactsItems, maxNumberOfContacts, shortcutManager));
    }
    // The removal has already happened, so with both features off and no contacts the user ends up
    // with no dynamic shortcuts.
    if (shortcuts.isEmpty()) {
      return;
    }
    shortcutManager.setDynamicShortcuts(shortcuts);
  }
}
