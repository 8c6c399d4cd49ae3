/*
 * Gson's default mapping handles every type except Date, which goes through one adapter; the
 * shared instance is built on the first call to getInstance and reused after that. Dates written
 * here use the first pattern, and reading tries the patterns in order.
 */
package com.valrivio.fuzeapp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one Gson the app parses and writes its JSON with. Dates are read from ISO-8601 text or from
 * epoch milliseconds, and written as ISO-8601 in UTC.
 */
public class FuzeGsonUtil {

  private FuzeGsonUtil() {
  }

  private static class InstanceHolder {
    /**
     * The JVM initializes this holder class only when getInstance first reads it, so the Gson is
     * built once, lazily, and with no locking.
     */
    static final Gson INSTANCE = new GsonBuilder()
        .registerTypeAdapter(Date.class, new DateAdapter())
        .create();
  }

  public static Gson getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd"};

    /**
     * A new formatter is made for each call because SimpleDateFormat is not thread-safe and the
     * shared Gson may run on several threads. UTC also makes the date-only pattern read as
     * midnight UTC.
     */
    private static SimpleDateFormat format(String pattern) {
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
      // Always writes the fullest pattern, so milliseconds survive a round trip, and a zero offset
      // is written as "Z".
      return new JsonPrimitive(format(PATTERNS[0]).format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      JsonPrimitive primitive = json.getAsJsonPrimitive();
      // A number is taken as epoch milliseconds, not seconds.
      if (primitive.isNumber()) {
        return new Date(primitive.getAsLong());
      }
      String text = primitive.getAsString();
      // parse(String) accepts a matching prefix, so the date-only pattern would also accept a full
      // timestamp and drop its time; it must stay last. Text with seconds but no milliseconds
      // fails the first pattern at the missing '.' and is read by the second.
      for (String pattern : PATTERNS) {
        try {
          return format(pattern).parse(text);
        } catch (ParseException ignored) {
          // try the next pattern
        }
      }
      // Reached only when all three patterns have failed.
      throw new JsonParseException("Unparseable date: " + text);
    }
  }
}
