package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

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

  /** Converts a length in dp to pixels for the current display density. */
  public static float convertDpToPixel(float dp) {
    return dp * FuzeApplication.getContext().getResources().getDisplayMetrics().density;
  }

  /** Sets the same visibility on every given view, skipping nulls. */
  public static void setVisibility(int visibility, View... views) {
    for (View view : views) {
      if (view != null) {
        view.setVisibility(visibility);
      }
    }
  }

  public static boolean isPhone() {
    return !isTablet(FuzeApplication.getContext());
  }

  public static boolean isInLandscape(Context context) {
    return context != null
        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /** True on a phone, or on a tablet held in portrait. */
  public static boolean isSmallScreenOrPortrait(Activity activity) {
    return !isTablet(activity) || !isInLandscape(activity);
  }

  public static boolean isTabletAndInLandscape(Context context) {
    return isTablet(context)
        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /** Makes the given views visible; null ones are skipped. */
  public static void showView(View... views) {
    setVisibility(View.VISIBLE, views);
  }

  /** Hides (GONE) the given views; null ones are skipped. */
  public static void hideView(View... views) {
    setVisibility(View.GONE, views);
  }

  /** Focuses the view and opens the keyboard for it. */
  public static void showInputMethod(View view) {
    if (view == null) {
      return;
    }
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /** Shows text in the view, or hides the view when there is none. */
  public static void setDynamicTextView(TextView view, String text) {
    if (TextUtils.isEmpty(text)) {
      view.setVisibility(View.GONE);
    } else {
      view.setText(text);
      view.setVisibility(View.VISIBLE);
    }
  }

  /** True when both mandatory fields (first and last name) hold more than blanks. */
  public static boolean validateMandatoryFields(String first, String second) {
    return first != null && !first.trim().isEmpty() && second != null && !second.trim().isEmpty();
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

  /**
   * The activity's content frame, the parent to inflate a layout against before it is shown
   * elsewhere (e.g. in a dialog).
   */
  public static ViewGroup getParent(Activity activity) {
    return activity.findViewById(android.R.id.content);
  }
}
