/*
 * Logs through a single lazily created instance. Each level method writes to logcat, then calls
 * write(), which appends a timestamped line and any stack trace to the file opened by init().
 * Until init() succeeds, or after a write fails, the file part is skipped. init() and write() are
 * synchronized on the instance, so lines from different threads do not interleave in the file.
 */
package com.valrivio.fuzeapp.data.util;

import android.content.Context;
import android.util.Log;

import com.valrivio.fuzeapp.base.FuzeApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger. Every line goes to logcat; after init() it is also appended to the app log
 * file in the cache directory, which the log collector sends.
 */
public final class LogUtils {
    /**
     * Longer tags are cut: a 30-character class name keeps its first 23 characters.
     */
    private static final int MAX_TAG_LENGTH = 23;
    /**
     * Above this size the file is started afresh at init().
     */
    private static final long MAX_LOG_FILE_SIZE = 5 * 1024 * 1024;
    static final String LOG_FILE_NAME = "fuze_app.log";

    /**
     * Used only inside synchronized write(), because a SimpleDateFormat keeps mutable state while
     * formatting.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private Writer fileWriter;

    private LogUtils() {
    }

    private static class Holder {
        /**
         * Created when getInstance() first touches Holder, which the class loader initialises
         * exactly once.
         */
        private static final LogUtils INSTANCE = new LogUtils();
    }

    public static LogUtils getInstance() {
        return Holder.INSTANCE;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String makeLogTag(String name) {
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    /**
     * The file the log lines are written to.
     */
    public static File getLogFile(Context context) {
        return new File(AppLayerUtils.getCachePath(context), LOG_FILE_NAME);
    }

    /**
     * Opens the log file; an unwritable cache directory leaves logging to logcat only.
     */
    public synchronized void init() {
        // A second init() keeps the writer that is already open.
        if (fileWriter != null) {
            return;
        }
        File file = new File(AppLayerUtils.getCachePath(FuzeApplication.getContext()), LOG_FILE_NAME);
        try {
            // File.length() is 0 for a missing file, so a new file is appended to. At 5,242,880
            // bytes or more, append is false and FileWriter truncates the file.
            boolean append = file.length() < MAX_LOG_FILE_SIZE;
            fileWriter = new FileWriter(file, append);
        } catch (IOException e) {
            Log.w(makeLogTag(LogUtils.class), "Cannot open the log file " + file, e);
        }
    }

    public void verbose(String tag, String message) {
        Log.v(tag, message);
        write("V", tag, message, null);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
        write("D", tag, message, null);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
        write("I", tag, message, null);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
        write("W", tag, message, null);
    }

    public void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
        write("W", tag, message, throwable);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
        write("E", tag, message, null);
    }

    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
        write("E", tag, message, throwable);
    }

    private synchronized void write(String level, String tag, String message, Throwable throwable) {
        // Before init(), or after a failed open, nothing reaches the file.
        if (fileWriter == null) {
            return;
        }
        try {
            fileWriter.write(dateFormat.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n");
            if (throwable != null) {
                throwable.printStackTrace(new PrintWriter(fileWriter));
            }
            fileWriter.flush();
        } catch (IOException e) {
            // A failed write drops the writer, so later lines go to logcat only until init() opens
            // the file again.
            fileWriter = null;
        }
    }
}
