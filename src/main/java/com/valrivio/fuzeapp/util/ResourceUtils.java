package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * Reads resources through the application context where no other context is at hand.
 */
public class ResourceUtils {

  private ResourceUtils() {
  }

  public static String getString(@StringRes int resId) {
    return FuzeApplication.getContext().getString(resId);
  }

  /**
   * Resolves the colour against the given context's theme (day or night values).
   */
  public static int getColor(Context context, @ColorRes int resId) {
    return ContextCompat.getColor(context, resId);
  }

  /**
   * Resolves the colour against the application theme.
   */
  public static int getColor(@ColorRes int resId) {
    return ContextCompat.getColor(FuzeApplication.getContext(), resId);
  }

  public static Drawable getDrawable(@DrawableRes int resId) {
    return ContextCompat.getDrawable(FuzeApplication.getContext(), resId);
  }

  public static int getDimensionPixelSize(@DimenRes int resId) {
    return FuzeApplication.getContext().getResources().getDimensionPixelSize(resId);
  }
}
