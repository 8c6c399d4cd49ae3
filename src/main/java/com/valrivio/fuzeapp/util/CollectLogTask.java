package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.util.AppLayerUtils;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the logs off the main thread, for the user to share: the app log file that LogUtils
 * writes and a dump of this process's logcat buffer, both in the app-layer cache folder.
 * Subclasses receive the result in onPostExecute.
 */
public class CollectLogTask extends AsyncTask<Void, Void, CollectLogTask.Logs> {

  private static final String FILE_PROVIDER_AUTHORITY = "com.valrivio.fuzeappmdm.provider";
  private static final String SCREENSHOT_FILE = "Screenshot.png";
  /** The file LogUtils appends to after init(). */
  private static final String APP_LOG_FILE = "fuze_app.log";
  private static final String logTag = LogUtils.makeLogTag(CollectLogTask.class);

  private final Context mContext;

  /**
   * The files one collection produced.
   */
  public static class Logs {
    private final List<File> mFiles = new ArrayList<>();
  }

  public CollectLogTask(Activity activity) {
    // The task may outlive the activity, and without one the application context serves.
    mContext = activity != null ? activity.getApplicationContext() : FuzeApplication.getContext();
  }

  private File getCacheFolder() {
    File folder = new File(AppLayerUtils.getCachePath(mContext));
    folder.mkdirs();
    return folder;
  }

  /**
   * Takes the app log file when there is one, and writes the app version followed by this
   * process's logcat buffer to logcat.txt.
   */
  @Override
  protected Logs doInBackground(Void... params) {
    Logs logs = new Logs();
    File appLog = new File(getCacheFolder(), APP_LOG_FILE);
    if (appLog.exists()) {
      logs.mFiles.add(appLog);
    }
    File logFile = new File(getCacheFolder(), "logcat.txt");
    try (OutputStream out = new FileOutputStream(logFile)) {
      out.write(("Version: " + SystemUtils.getVersionNameWithCode() + "\n").getBytes(StandardCharsets.UTF_8));
      Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime"});
      try (InputStream in = process.getInputStream()) {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
      }
      logs.mFiles.add(logFile);
    } catch (IOException e) {
      LogUtils.getInstance().error(logTag, "Could not collect the logs", e);
    }
    return logs;
  }

  @Override
  protected void onPostExecute(Logs logs) {
  }

  /**
   * Content uris for the collected files and for the screenshot, when one was saved in the same
   * folder, so another app can read them.
   */
  public List<Uri> getLogUris(Logs logs) {
    List<File> files = new ArrayList<>();
    if (logs != null) {
      files.addAll(logs.mFiles);
    }
    File screenshot = new File(getCacheFolder(), SCREENSHOT_FILE);
    if (screenshot.exists()) {
      files.add(screenshot);
    }
    List<Uri> uris = new ArrayList<>();
    for (File file : files) {
      uris.add(FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, file));
    }
    return uris;
  }
}
