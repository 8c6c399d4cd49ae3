package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * String helpers over the app's resources.
 */
public class StringUtils {

  private StringUtils() {
  }

  /**
   * The text, or the word "Unknown" when it is null or empty.
   */
  public static String returnUnknownIfEmpty(String text, Context context) {
    return TextUtils.isEmpty(text) ? context.getString(R.string.kunknown) : text;
  }

  /**
   * Returns the first candidate that is neither null nor empty, or null when there is none.
   */
  public static String cascadePick(String... candidates) {
    if (candidates == null) {
      return null;
    }
    for (String candidate : candidates) {
      if (!TextUtils.isEmpty(candidate)) {
        return candidate;
      }
    }
    return null;
  }

  public static String get(@StringRes int resId) {
    return FuzeApplication.getContext().getString(resId);
  }

  /**
   * Formats a text shared with the meeting app layer. Those texts may use "%@" (or "%1$@") for
   * a string argument, which is read as "%s"; Android's own placeholders work as usual.
   */
  public static String getFormattedStringApplayer(@StringRes int resId, Object... args) {
    String text = FuzeApplication.getContext().getString(resId).replace("$@", "$s").replace("%@", "%s");
    if (args == null || args.length == 0) {
      return text;
    }
    return String.format(LanguageUtils.getLocale(), text, args);
  }

  /**
   * Strips diacritics ("Renée" -> "Renee") so searches match with or without accents; null gives "".
   */
  public static String cleanStringAccents(String text) {
    if (text == null) {
      return "";
    }
    return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
  }

  /** The first word of the text ("Ann Marie Lee" gives "Ann"); "" for null. */
  public static String getFirstWord(String text) {
    String trimmed = text == null ? "" : text.trim();
    int space = trimmed.indexOf(' ');
    return space < 0 ? trimmed : trimmed.substring(0, space);
  }

  /** What follows the first word, trimmed ("Ann Marie Lee" gives "Marie Lee"); "" when nothing does. */
  public static String getStringAfterFirstWord(String text) {
    String trimmed = text == null ? "" : text.trim();
    int space = trimmed.indexOf(' ');
    return space < 0 ? "" : trimmed.substring(space + 1).trim();
  }

  /**
   * A search query as typed, with its leading blanks dropped and each run of blanks made one space
   * (a trailing space stays, so "Dan " still searches "Dan "); null gives "".
   */
  public static String cleanStringSearch(String text) {
    return text == null ? "" : text.replaceAll("\\s+", " ").replaceFirst("^ ", "");
  }

  public static String getPlurals(@PluralsRes int resId, int quantity, Object... args) {
    return FuzeApplication.getContext().getResources().getQuantityString(resId, quantity, args);
  }

  /**
   * The items joined with the separator; emptyValue when there are none.
   */
  public static String join(java.util.List<String> items, String separator, String emptyValue) {
    if (items == null || items.isEmpty()) {
      return emptyValue;
    }
    return android.text.TextUtils.join(separator, items);
  }

  /** The time from start to end (epoch ms) in hours and minutes, e.g. "1h 30m" or "45m". */
  public static String getDuration(Context context, long start, long end) {
    long minutes = Math.max(0, end - start) / 60000;
    return minutes >= 60 ? context.getString(R.string.meetings_duration_hours, minutes / 60, minutes % 60)
        : context.getString(R.string.meetings_duration_minutes, minutes);
  }
}
