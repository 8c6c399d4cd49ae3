package com.valrivio.fuzeapp.ui.ngchat.util;

import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.data.provider.FuzeFileProvider;
import com.valrivio.fuzeapp.domain.model.chat.message.Upload;

import java.net.URLConnection;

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
  /** Whether the upload is a picture (by its type, else its name). */
  public static boolean isImage(Upload upload) {
    String type = upload.getType() != null ? upload.getType()
        : URLConnection.guessContentTypeFromName(String.valueOf(upload.getName()));
    return type != null && type.startsWith("image/");
  }

  /** Opens the file in an app that views its type. */
  public static void openFile(Context context, File file) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(FuzeFileProvider.getUriForFile(context, file.getPath()),
            URLConnection.guessContentTypeFromName(file.getName()))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(Intent.createChooser(intent, file.getName()));
  }

  /** Offers the file to the apps that take a shared file. */
  public static void shareFile(Context context, File file) {
    Intent intent = new Intent(Intent.ACTION_SEND)
        .setType(URLConnection.guessContentTypeFromName(file.getName()))
        .putExtra(Intent.EXTRA_STREAM, FuzeFileProvider.getUriForFile(context, file.getPath()))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(Intent.createChooser(intent, file.getName()));
  }

  public static File getFile(String conversationId, String messageId, String name) {
    File folder = new File(new File(new File(FuzeApplication.getContext().getFilesDir(), "chat"),
        String.valueOf(conversationId)), String.valueOf(messageId));
    return new File(folder, String.valueOf(name));
  }
}
