package com.valrivio.fuzeapp.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later through a Handler.
 */
public class ExecuteUtils {

  private ExecuteUtils() {
  }

  /**
   * Runs the task after the delay on the calling thread's looper, or on the main thread when the
   * calling thread has none.
   */
  public static void exec(Runnable task, long delayMs) {
    Looper looper = Looper.myLooper();
    Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    handler.postDelayed(task, delayMs);
  }

  public static void execInMainThread(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  public static void execInMainThread(Runnable task, long delayMs) {
    new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
  }
}
