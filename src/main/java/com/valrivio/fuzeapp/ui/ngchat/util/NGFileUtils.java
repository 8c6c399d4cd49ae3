package com.valrivio.fuzeapp.ui.ngchat.util;

import com.valrivio.fuzeapp.base.FuzeApplication;

import java.io.File;

/**
 * Where chat files are kept on the device.
 */
public class NGFileUtils {

  private NGFileUtils() {
  }

  /**
   * The local copy of a message's file: chat/&lt;conversation&gt;/&lt;message&gt;/&lt;name&gt; in the
   * app's files folder. The file exists only once it has been downloaded.
   */
  public static File getFile(String conversationId, String messageId, String name) {
    File folder = new File(new File(new File(FuzeApplication.getContext().getFilesDir(), "chat"),
        String.valueOf(conversationId)), String.valueOf(messageId));
    return new File(folder, String.valueOf(name));
  }
}
