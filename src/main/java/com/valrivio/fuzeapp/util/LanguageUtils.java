package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the language the app shows its texts in, which can differ from the device language.
 */
public class LanguageUtils {

  /**
   * Languages the app ships texts for (values/ is English).
   */
  private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("en");

  private static Locale sLocale;

  private LanguageUtils() {
  }

  /**
   * The app language set by setLocale, or the device locale before that.
   */
  public static Locale getLocale() {
    return sLocale != null ? sLocale : Locale.getDefault();
  }

  public static void setLocale(String language) {
    sLocale = new Locale(language);
  }

  public static boolean isLanguageSupported(String language) {
    return language != null && SUPPORTED_LANGUAGES.contains(language.toLowerCase(Locale.ROOT));
  }

  /**
   * Switches the given context's resources to the language and returns a context built on that
   * configuration (what attachBaseContext needs). Also makes it the default locale of the process.
   */
  @SuppressWarnings("deprecation")
  public static Context updateResources(Context context, String language) {
    Locale locale = new Locale(language);
    Locale.setDefault(locale);
    Resources resources = context.getResources();
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.setLocale(locale);
    configuration.setLayoutDirection(locale);
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return context.createConfigurationContext(configuration);
  }
}
