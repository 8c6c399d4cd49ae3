package com.valrivio.fuzeapp.ui.ngchat.model;

import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * An item of a chat list.
 *
 * @param <T> the type of the item's content
 */
public class NGChatItem<T> {

  /**
   * Message kinds that raise a notification even while the app is in the foreground: text and
   * files, not system events.
   */
  public static final Set<String> MESSAGE_KINDS_FOR_FOREGROUND_NOTIFICATIONS =
      Collections.unmodifiableSet(new HashSet<>(Arrays.asList("text", NGChatUtil.KIND_UPLOAD)));

  private Message mMessage;
  private String mType;

  /** The item's message, typed as the caller needs it (Message or a subclass). */
  @SuppressWarnings("unchecked")
  public <M extends Message> M getMessage() {
    return (M) mMessage;
  }

  /** Id of the message's conversation, or null when the item holds no message. */
  public String getConversationId() {
    return mMessage != null ? mMessage.getConversationId() : null;
  }

  /** Id of the item's message, or null when the item holds no message. */
  public String getId() {
    return mMessage != null ? mMessage.getId() : null;
  }

  /** What the item is in its list, e.g. "message". */
  public void setType(String type) {
    mType = type;
  }

  public void setMessage(Message message) {
    mMessage = message;
  }

  /**
   * Entity id of the message's author, or null when the item holds no message.
   */
  public String getAuthor() {
    return mMessage != null ? mMessage.getAuthorId() : null;
  }

  /**
   * The message's kind ("text", "upload", ...), or null when the item holds no message.
   */
  public String getMessageKind() {
    return mMessage != null ? mMessage.getKind() : null;
  }
}
