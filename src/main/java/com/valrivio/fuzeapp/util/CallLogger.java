package com.valrivio.fuzeapp.util;

import com.valrivio.fuzeapp.data.util.LogUtils;

/**
 * Writes call-related lines to the app log with a "[Call]" mark, so they can be picked out of the
 * collected logs.
 */
public class CallLogger {

  private static final String MARK = "[Call] ";

  private CallLogger() {
  }

  public static void warn(String tag, String message) {
    LogUtils.getInstance().warn(tag, MARK + message);
  }

  public static void error(String tag, String message) {
    LogUtils.getInstance().error(tag, MARK + message);
  }
}
