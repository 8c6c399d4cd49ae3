package com.valrivio.fuzeapp.util;

import android.text.TextUtils;

import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat texts carry control sequences in angle brackets: {@code <@entityId|Name>} for a mention,
 * {@code <!here>} for a broadcast mention, {@code <#conversationId|Name>} for a conversation and
 * {@code <https://link|label>} for a link. Literal "&", "<" and ">" are sent as "&amp;", "&lt;"
 * and "&gt;" so they are not taken for control sequences.
 */
public class ControlSequencesUtils {

  private static final Pattern CONTROL_SEQUENCE = Pattern.compile("<([^<>]+)>");

  private ControlSequencesUtils() {
  }

  /**
   * Escapes the characters that would otherwise start or end a control sequence.
   */
  public static String encodeSpecialCharacters(String text) {
    if (text == null) {
      return null;
    }
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Turns the control sequences into the text a user reads and decodes the escaped characters.
   * A mention without a label shows the cached contact's name, or the id when the contact is
   * unknown.
   */
  public static CharSequence parse(CharSequence text) {
    if (TextUtils.isEmpty(text)) {
      return text;
    }
    Matcher matcher = CONTROL_SEQUENCE.matcher(text);
    StringBuilder result = new StringBuilder();
    int last = 0;
    while (matcher.find()) {
      result.append(text, last, matcher.start());
      result.append(readable(matcher.group(1)));
      last = matcher.end();
    }
    result.append(text, last, text.length());
    return result.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }

  private static String readable(String sequence) {
    int bar = sequence.indexOf('|');
    String target = bar >= 0 ? sequence.substring(0, bar) : sequence;
    String label = bar >= 0 ? sequence.substring(bar + 1) : null;
    char kind = target.charAt(0);
    if (kind == '@') {
      return "@" + (!TextUtils.isEmpty(label) ? label : mentionName(target.substring(1)));
    } else if (kind == '!') {
      return "@" + (!TextUtils.isEmpty(label) ? label : target.substring(1));
    } else if (kind == '#') {
      return "#" + (!TextUtils.isEmpty(label) ? label : target.substring(1));
    }
    return !TextUtils.isEmpty(label) ? label : target;
  }

  private static String mentionName(String entityId) {
    CachedContactSummary contact = ContactsCacheManager.getInstance().getContactByKey(entityId);
    return contact != null && !TextUtils.isEmpty(contact.getDisplayName()) ? contact.getDisplayName() : entityId;
  }
}
