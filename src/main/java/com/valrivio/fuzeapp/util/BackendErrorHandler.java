package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.exception.InternalServerErrorException;
import com.valrivio.fuzeapp.domain.exception.UnauthorizedException;
import com.valrivio.fuzeapp.statusreporting.Toaster;

/**
 * Tells the user about a failed backend request. Safe to call from any thread.
 */
public class BackendErrorHandler {

  private static final String logTag = LogUtils.makeLogTag(BackendErrorHandler.class);

  private BackendErrorHandler() {
  }

  public static void handleThrowable(Context context, Throwable throwable) {
    final String message = messageFor(context, throwable);
    LogUtils.getInstance().warn(logTag, "Backend error: " + message);
    ExecuteUtils.execInMainThread(() -> Toaster.failureToast(message));
  }

  /**
   * The server's own text for a server error when it sent one, the custom text of an
   * authorization error, and a connection error for anything else.
   */
  private static String messageFor(Context context, Throwable throwable) {
    if (throwable instanceof UnauthorizedException) {
      return context.getString(((UnauthorizedException) throwable).getCustomErrorMessage());
    }
    if (throwable instanceof InternalServerErrorException) {
      String backendMessage = ((InternalServerErrorException) throwable).getMessageBackend();
      return !TextUtils.isEmpty(backendMessage) ? backendMessage : context.getString(R.string.warden_internal_server_error);
    }
    return context.getString(R.string.connection_error);
  }
}
