package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.text.format.DateFormat;

import org.joda.time.DateTime;

import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts.
 */
public class DateStringsUtil {

  private DateStringsUtil() {
  }

  /**
   * A duration as "m:ss", or "h:mm:ss" from one hour on; 75 gives "1:15", 3725 gives "1:02:05".
   * Negative values count as 0.
   */
  public static String secondsToString(long seconds) {
    long total = Math.max(0, seconds);
    long hours = total / 3600;
    long minutes = (total % 3600) / 60;
    long secs = total % 60;
    if (hours > 0) {
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
    }
    return String.format(Locale.US, "%d:%02d", minutes, secs);
  }

  /** The local date and time given (month 1-12). */
  public static DateTime getDateTimeAt(int year, int month, int day, int hour, int minute, int second, int millis) {
    return new DateTime(year, month, day, hour, minute, second, millis);
  }

  /** The time of day in the device's format, e.g. "9:30 AM" or "09:30". */
  public static String formatChatTimeHeader(Context context, long time) {
    return DateFormat.getTimeFormat(context).format(new Date(time));
  }

  /** The time elapsed (milliseconds) as "m:ss" or "h:mm:ss". */
  public static String formatDurationFromTimestamp(long elapsedMillis) {
    return secondsToString(elapsedMillis / 1000);
  }
}
