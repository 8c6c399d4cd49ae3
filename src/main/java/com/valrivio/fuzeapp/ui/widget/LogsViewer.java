package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrivio.fuzeapp.data.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Shows the end of the app log file and keeps it current: after refresh() it reloads every few
 * seconds until pause().
 */
public class LogsViewer extends ScrollView {

    /** Only the last part of the file is shown; the file itself can grow to several megabytes. */
    private static final int MAX_SHOWN_BYTES = 64 * 1024;
    private static final long RELOAD_INTERVAL_MS = 3000;

    private final TextView mTextView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReload = this::refresh;

    public LogsViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextIsSelectable(true);
        mTextView.setTextSize(11);
        addView(mTextView);
    }

    /**
     * Loads the log now, scrolls to its end and schedules the next reload.
     */
    public void refresh() {
        mHandler.removeCallbacks(mReload);
        mTextView.setText(readTail(LogUtils.getLogFile(getContext())));
        post(() -> fullScroll(FOCUS_DOWN));
        mHandler.postDelayed(mReload, RELOAD_INTERVAL_MS);
    }

    /**
     * Stops the reloads until the next refresh().
     */
    public void pause() {
        mHandler.removeCallbacks(mReload);
    }

    private static String readTail(File file) {
        if (!file.exists()) {
            return "";
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, in.length() - MAX_SHOWN_BYTES);
            byte[] bytes = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(bytes);
            String text = new String(bytes, StandardCharsets.UTF_8);
            // A cut file starts at the next whole line.
            int firstLine = start > 0 ? text.indexOf('\n') + 1 : 0;
            return text.substring(firstLine);
        } catch (IOException e) {
            return "";
        }
    }
}
