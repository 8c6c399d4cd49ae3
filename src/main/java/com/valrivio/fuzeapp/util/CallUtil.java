package com.valrivio.fuzeapp.util;

import com.valrivio.fuzeapp.capabilities.UserCapabilities;

/**
 * Call helpers.
 */
public class CallUtil {

  private CallUtil() {
  }

  /**
   * True when the account may place and receive calls.
   */
  public static boolean isCallFeatureEnabled() {
    return UserCapabilities.isCallFeatureEnabled();
  }
}
