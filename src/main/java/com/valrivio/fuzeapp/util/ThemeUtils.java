package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * App-wide theme setup.
 */
public class ThemeUtils {

  private ThemeUtils() {
  }

  /**
   * Makes the day/night themes follow the system setting. Must run before the first activity is
   * created.
   */
  public static void init() {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
  }

  public static boolean isNightMode(Context context) {
    return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
        == Configuration.UI_MODE_NIGHT_YES;
  }
}
