package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.valrivio.fuzeapp.base.FuzeApplication;

import java.util.List;

/**
 * Screen, keyboard and activity helpers.
 */
public class UiUtil {

  /** Smallest screen width, in dp, from which the device counts as a tablet. */
  private static final int TABLET_MIN_WIDTH_DP = 600;

  private UiUtil() {
  }

  public static boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
  }

  public static boolean isPhone() {
    return !isTablet(FuzeApplication.getContext());
  }

  public static boolean isTabletAndInLandscape(Context context) {
    return isTablet(context)
        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static void hideInputMethod(View view) {
    if (view == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Hides the keyboard from the focused view, or from the window when nothing has focus.
   */
  public static void hideInputMethod(Activity activity) {
    if (activity == null) {
      return;
    }
    View view = activity.getCurrentFocus();
    hideInputMethod(view != null ? view : activity.getWindow().getDecorView());
  }

  /**
   * True unless one of the app's processes runs in the foreground.
   */
  public static boolean isAppIsInBackground(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
    if (processes == null) {
      return true;
    }
    for (ActivityManager.RunningAppProcessInfo process : processes) {
      if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
          && process.pkgList != null) {
        for (String pkg : process.pkgList) {
          if (context.getPackageName().equals(pkg)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Colours the activity's status bar; a null activity is ignored.
   */
  public static void setStatusBarColor(Activity activity, @ColorInt int color) {
    if (activity != null) {
      activity.getWindow().setStatusBarColor(color);
    }
  }

  /**
   * Unwraps the context down to the activity it belongs to; null for the application context or
   * a service.
   */
  public static AppCompatActivity getActivityFromContext(Context context) {
    Context current = context;
    while (current instanceof ContextWrapper) {
      if (current instanceof AppCompatActivity) {
        return (AppCompatActivity) current;
      }
      current = ((ContextWrapper) current).getBaseContext();
    }
    return null;
  }
}
