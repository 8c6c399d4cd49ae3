package com.valrivio.fuzeapp.util.mixpanels;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.SystemUtils;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.FileExtensionsKt;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the analytics events and their properties, and hands them to MixPanelManager.
 */
public class MixPanelEventsHelper {

  private MixPanelEventsHelper() {
  }

  /**
   * Registers who is using the app, to go with every later event. Call after sign-in.
   */
  public static void registerProperties() {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("User Id", NGChatUtil.getNGUserEntityIdWithoutPrefix());
    properties.put("Tenant", SettingManager.getInstance().getWardenAccountConfig().getWardenTenantKey());
    properties.put("App Version", SystemUtils.getVersionNameWithCode());
    properties.put("Platform", "android");
    MixPanelManager.getInstance().registerSuperProperties(properties);
  }

  /**
   * A contact saved from the contact editor: the action ("add", "edit", "delete"), where the
   * editor was opened from and how a duplicate was resolved ("none" when there was none).
   */
  public static void trackContact(String action, String source, String duplicateResolution) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Action", action);
    properties.put("Source", source);
    properties.put("Duplicate", duplicateResolution);
    MixPanelManager.getInstance().track("Contact", properties);
  }

  /**
   * A walkie-talkie audio message that started playing by itself.
   */
  public static void trackAutomaticPlaying(File file, FuzeConversation conversation) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Mode", "automatic");
    properties.put("Duration", FileExtensionsKt.getMediaDuration(file));
    properties.put("Conversation Type",
        conversation == null ? "unknown" : conversation.isGroup() ? "group" : "oneToOne");
    MixPanelManager.getInstance().track("Audio Message Played", properties);
  }

  /**
   * An audio message the user started playing.
   */
  public static void trackManualPlaying(File file, FuzeConversation conversation) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Mode", "manual");
    properties.put("Duration", FileExtensionsKt.getMediaDuration(file));
    properties.put("Conversation Type", conversation.isGroup() ? "group" : "oneToOne");
    MixPanelManager.getInstance().track("Audio Message Played", properties);
  }

  /**
   * An action taken inside a meeting (e.g. "promote", "demote"). Only the details given (not null)
   * go into the event.
   */
  public static void trackInMeeting(String action, String meetingId, String feature, String state,
                                    String result, String tenantKey, String source, String target) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Action", action);
    String[][] details = {{"Meeting Id", meetingId}, {"Feature", feature}, {"State", state},
        {"Result", result}, {"Meeting Tenant", tenantKey}, {"Source", source}, {"Target", target}};
    for (String[] detail : details) {
      if (detail[1] != null) {
        properties.put(detail[0], detail[1]);
      }
    }
    MixPanelManager.getInstance().track("In Meeting", properties);
  }

  /**
   * An action taken on the call screen (e.g. "profile"), and where from.
   */
  public static void trackInCall(String action, String source) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Action", action);
    properties.put("Source", source);
    MixPanelManager.getInstance().track("In Call", properties);
  }

  /**
   * A call rating: what the user did ("starred", "submitted", "dismissed"), where ("toast",
   * "inline"), the stars and the issue categories picked out of those offered.
   */
  public static void trackCallRating(String action, String source, int rating, List<String> selectedCategories,
                                     List<String> allCategories, String comment, long deviceId, String callLogId,
                                     boolean wasVideoEverEnabled, boolean wasScreenshareEverEnabled) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Action", action);
    properties.put("Source", source);
    properties.put("Rating", rating);
    properties.put("Selected Categories", selectedCategories);
    properties.put("All Categories", allCategories);
    properties.put("Comment", comment);
    properties.put("Device Id", deviceId);
    properties.put("Call Log Id", callLogId);
    properties.put("Video", wasVideoEverEnabled);
    properties.put("Screenshare", wasScreenshareEverEnabled);
    MixPanelManager.getInstance().track("Call Rating", properties);
  }

  /**
   * A meeting rating: what the user did ("starred", "submitted", "dismissed"), the stars, the
   * issue categories picked out of those offered, and the comment.
   */
  public static void trackMeetingRating(String action, int rating, List<String> selectedCategories,
                                        List<String> allCategories, String comment, String meetingId, String instanceId) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Action", action);
    properties.put("Rating", rating);
    properties.put("Selected Categories", selectedCategories);
    properties.put("All Categories", allCategories);
    properties.put("Comment", comment);
    properties.put("Meeting Id", meetingId);
    properties.put("Instance Id", instanceId);
    MixPanelManager.getInstance().track("Meeting Rating", properties);
  }

  /** A shared note: what was done with it ("view") and where it was opened from ("meeting", "chat"). */
  public static void trackNotes(String noteId, String action, String source) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Note Id", noteId);
    properties.put("Action", action);
    properties.put("Source", source);
    MixPanelManager.getInstance().track("Notes", properties);
  }
}
