package com.valrivio.fuzeapp.ui.ngchat.util;

import android.text.TextUtils;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.ProfileContactUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat identities and kinds. A chat entity id is "user:" followed by the user's id; a participant
 * reached by phone is "phone:" followed by the number.
 */
public class NGChatUtil {

  private static final String USER_PREFIX = "user:";
  private static final String PHONE_PREFIX = "phone:";
  private static final String KIND_ONE_TO_ONE = "oneToOne";
  private static final String KIND_GROUP = "group";
  public static final String KIND_UPLOAD = "upload";
  /** File names of recorded audio messages start with this. */
  public static final String AUDIO_MESSAGE_PREFIX = "fuzeaudiomessage_";

  private NGChatUtil() {
  }

  /**
   * The signed-in user's id, as the login stored it; null before login.
   */
  public static String getNGUserEntityIdWithoutPrefix() {
    Object wardenId = SettingManager.getInstance().getWardenAccountConfig().getWardenId();
    return wardenId != null ? String.valueOf(wardenId) : null;
  }

  /**
   * The signed-in user's chat entity id; null before login.
   */
  public static String getNGUserEntityId() {
    String id = getNGUserEntityIdWithoutPrefix();
    return TextUtils.isEmpty(id) ? null : USER_PREFIX + id;
  }

  /**
   * True when the id is the signed-in user's.
   */
  public static boolean isNGUserEntityId(String entityId) {
    String own = getNGUserEntityId();
    return own != null && own.equals(entityId);
  }

  public static boolean isPhoneKey(String key) {
    return key != null && key.startsWith(PHONE_PREFIX);
  }

  /**
   * The number in a phone key, e.g. "+15551234567" from "phone:+15551234567".
   */
  public static String extractPhoneKey(String key) {
    return isPhoneKey(key) ? key.substring(PHONE_PREFIX.length()) : key;
  }

  public static boolean isOneToOneConversation(String kind) {
    return KIND_ONE_TO_ONE.equals(kind);
  }

  public static boolean isGroupConversation(String kind) {
    return KIND_GROUP.equals(kind);
  }

  public static boolean isKindUpload(String kind) {
    return KIND_UPLOAD.equals(kind);
  }

  /**
   * An upload whose first file is a recorded audio message.
   */
  public static boolean isAudioMessage(Message message) {
    return message != null
        && isKindUpload(message.getKind())
        && message.getUpload() != null
        && !message.getUpload().isEmpty()
        && message.getUpload().get(0).getName() != null
        && message.getUpload().get(0).getName().startsWith(AUDIO_MESSAGE_PREFIX);
  }

  /**
   * The conversation's name, or "" when it has none.
   */
  public static String getConversationName(Conversation conversation) {
    return conversation != null && conversation.getName() != null ? conversation.getName() : "";
  }

  /**
   * What a conversation is called on screen: its name, else the other participants' names.
   */
  public static String getConversationTitle(FuzeConversation conversation) {
    if (!TextUtils.isEmpty(conversation.getName())) {
      return conversation.getName();
    }
    List<String> names = new ArrayList<>();
    for (String participant : conversation.getParticipantsIdsWithoutUser()) {
      names.add(getParticipantName(conversation, participant));
    }
    return TextUtils.join(", ", names);
  }

  /**
   * A participant's name: the cached contact's, else the author name on one of the participant's
   * messages in the conversation, else the number or id.
   */
  public static String getParticipantName(FuzeConversation conversation, String participantId) {
    CachedContactSummary contact = ContactsCacheManager.getInstance().getContactByKey(participantId);
    if (contact != null && !TextUtils.isEmpty(contact.getDisplayName())) {
      return contact.getDisplayName();
    }
    List<Message> messages = conversation.getMessages();
    if (messages == null) {
      messages = new ArrayList<>();
    }
    messages.add(conversation.getConversation().getLastMessage());
    for (Message message : messages) {
      if (message != null && participantId.equals(message.getAuthorId()) && !TextUtils.isEmpty(message.getAuthorName())) {
        return message.getAuthorName();
      }
    }
    return extractPhoneKey(participantId);
  }

  /**
   * One summary per participant id, in the same order: the cached contact when known, otherwise a
   * summary named after the phone number (for a phone key) or the id.
   */
  public static List<CachedContactSummary> getContactsListOfParticipants(List<String> participantIds) {
    List<CachedContactSummary> contacts = new ArrayList<>();
    if (participantIds == null) {
      return contacts;
    }
    ContactsCacheManager cache = ContactsCacheManager.getInstance();
    for (String participantId : participantIds) {
      CachedContactSummary contact = cache.getContactByKey(participantId);
      if (contact == null) {
        contact = new CachedContactSummary();
        if (isPhoneKey(participantId)) {
          contact.setPhoneNumber(extractPhoneKey(participantId));
        }
        contact.setDisplayName(extractPhoneKey(participantId));
        contact.setNGAccount(participantId);
      }
      contacts.add(contact);
    }
    return contacts;
  }

  /** True when one of the entity ids is a stored contact that is a guest. */
  public static boolean isAnyUserIdGuest(List<String> userIds) {
    for (String userId : userIds) {
      ProfileContact contact = ProfileContactUtil.find(FuzeApplication.getContext().getContentResolver(), -1, userId, null);
      if (contact != null && contact.isGuest()) {
        return true;
      }
    }
    return false;
  }
}
