package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * Remembers what decides when the user is asked to rate the app. Kept in its own preferences file
 * so that clearing account settings does not restart the count.
 */
public class AppRatingUtils {

  private static final String PREFERENCES = "app_rating";
  private static final String SIGN_IN_TIME = "app_rating.sign_in_time";

  private AppRatingUtils() {
  }

  private static SharedPreferences preferences() {
    return FuzeApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  /**
   * Stores the time of this sign-in; the waiting period before the first prompt starts again.
   */
  public static void onUserSignIn() {
    preferences().edit().putLong(SIGN_IN_TIME, System.currentTimeMillis()).apply();
  }
}
