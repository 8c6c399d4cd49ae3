package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;

import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * Samsung DeX support. DeX publishes its state through two fields that only Samsung builds add
 * to {@link Configuration}; elsewhere they are missing and DeX counts as off.
 */
public class DeXUtils {

  private DeXUtils() {
  }

  private static boolean isDeXEnabled(Configuration configuration) {
    try {
      Class<?> configClass = configuration.getClass();
      int enabledValue = configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass);
      int currentValue = configClass.getField("semDesktopModeEnabled").getInt(configuration);
      return enabledValue == currentValue;
    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * DeX runs on an external display while the phone's own screen stays in use (dual mode).
   */
  public static boolean isDualDeXMode() {
    Context context = FuzeApplication.getContext();
    if (!isDeXEnabled(context.getResources().getConfiguration())) {
      return false;
    }
    DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    return displayManager != null && displayManager.getDisplays().length > 1;
  }

  /**
   * The density the meeting view is scaled with: that of the display the context shows on, which
   * under DeX is the desktop display's.
   */
  public static float getDensityForDeX(Context context) {
    return context.getResources().getDisplayMetrics().density;
  }
}
