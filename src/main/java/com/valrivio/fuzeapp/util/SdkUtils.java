package com.valrivio.fuzeapp.util;

import android.os.Build;

/**
 * Checks of the platform release the app runs on.
 */
public class SdkUtils {

  private SdkUtils() {
  }

  /** Android 6.0 (API 23) or later, the first release with runtime permissions. */
  public static boolean hasMarshmallow() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /** Android 7.0 (API 24) or later. */
  public static boolean hasNougat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /** Android 7.1 (API 25) or later, the first release with ShortcutManager. */
  public static boolean hasNougatPlus() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
  }

  /** Android 8.0 (API 26) or later. */
  public static boolean hasOreo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  /** Android 9 (API 28) or later. */
  public static boolean hasPie() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
  }

  /** Android 10 (API 29) or later. */
  public static boolean hasQ() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }
}
