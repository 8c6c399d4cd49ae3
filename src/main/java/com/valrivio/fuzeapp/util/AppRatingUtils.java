package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.data.preference.SettingManager;

import java.util.concurrent.TimeUnit;

/**
 * Remembers what decides when the user is asked to rate the app. Kept in its own preferences file
 * so that clearing account settings does not restart the count.
 */
public class AppRatingUtils {

  private static final String PREFERENCES = "app_rating";
  private static final String SIGN_IN_TIME = "app_rating.sign_in_time";
  private static final String PROMPT_TIME = "app_rating.prompt_time";
  private static final String GOOD_CALL = "app_rating.good_call";
  /** The lowest call rating that counts as a good call. */
  private static final int GOOD_RATING = 4;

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

  /**
   * A good call (4 or 5 stars) since the last prompt makes the user a candidate for the prompt.
   */
  public static void onCallRatingSubmitted(int rating) {
    if (rating >= GOOD_RATING) {
      preferences().edit().putBoolean(GOOD_CALL, true).apply();
    }
  }

  /**
   * True when the account asks for app ratings, a good call was rated since the last prompt, and
   * the account's frequency (days) has passed since the sign-in and the last prompt.
   */
  public static boolean shouldShowAppRatingDialog() {
    if (!UserCapabilities.enablePlayStoreRatingDialog() || !preferences().getBoolean(GOOD_CALL, false)) {
      return false;
    }
    long since = Math.max(preferences().getLong(SIGN_IN_TIME, 0), preferences().getLong(PROMPT_TIME, 0));
    long frequency = TimeUnit.DAYS.toMillis(SettingManager.getInstance().getCitadelAccountConfig().getAppRatingsFrequency());
    return System.currentTimeMillis() - since >= frequency;
  }

  /**
   * The prompt was shown: the wait starts again and a new good call is needed.
   */
  public static void onAppRatingPrompted() {
    preferences().edit().putLong(PROMPT_TIME, System.currentTimeMillis()).putBoolean(GOOD_CALL, false).apply();
  }
}
