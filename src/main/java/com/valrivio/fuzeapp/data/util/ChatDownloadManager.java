/*
 * Downloads one chat attachment in two asynchronous steps. download asks the meetings service for
 * a download url, and on a usable answer fetch streams the file with a shared OkHttp client into a
 * temporary file, which is renamed to the destination when complete. The fetch stage posts
 * progress and outcomes through a main-looper handler. remove() sets a volatile flag that every
 * reporting path checks, and cancels the fetch call once one exists.
 */
package com.valrivio.fuzeapp.data.util;

import android.os.Handler;
import android.os.Looper;

import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.meetings.DownloadUrl;
import com.valrivio.fuzeapp.ui.ngchat.util.NGFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a chat attachment into the conversation's file store: asks the content service for
 * the file's download url, then fetches it. Outcomes reach the callback on the main thread.
 */
public class ChatDownloadManager {
    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ChatDownloadManager.class);
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final ChatDownloadManagerCallback callback;
    private File destination;
    /**
     * Set only once fetch starts. Before that, remove() can only raise the flag, and the url
     * callback then drops its answer.
     */
    private Call call;
    /**
     * Volatile because remove() writes it on the caller's thread while OkHttp callbacks read it on
     * their own threads.
     */
    private volatile boolean removed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChatDownloadManager(ChatDownloadManagerCallback callback) {
        this.callback = callback;
    }

    public void download(String uploadId, String messageId, String fileName, String conversationId) {
        final File destination = NGFileUtils.getFile(conversationId, messageId, fileName);
        this.destination = destination;
        NetworkManager.getInstance().getMeetingsService().getDownloadUrl(uploadId, conversationId, new retrofit2.Callback<DownloadUrl>() {
            @Override
            public void onResponse(retrofit2.Call<DownloadUrl> call, Response<DownloadUrl> response) {
                // After remove(), the url answer is dropped, so no fetch starts.
                if (removed) {
                    return;
                }
                // A failed status, an empty body or a null url all count as failure.
                if (response.isSuccessful() && response.body() != null && response.body().getUrl() != null) {
                    fetch(response.body().getUrl(), destination);
                } else {
                    logger.error(logTag, "No download url for " + uploadId + ": " + response.code());
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DownloadUrl> call, Throwable t) {
                logger.error(logTag, "Download url request failed for " + uploadId, t);
                if (!removed) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Writes to a temporary file first, so a broken download never leaves a partial file under
     * the final name.
     */
    private void fetch(String url, final File destination) {
        // Kept so remove() can cancel it. A cancel ends the call in onFailure or as an IOException
        // in the read loop, and both stay silent once removed is set.
        call = httpClient.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(logTag, "Download failed", e);
                if (!removed) {
                    mainHandler.post(callback::onFailure);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // The temporary name adds a suffix to the final path: for example, notes.pdf
                // becomes notes.pdf.part in the same directory.
                File partial = new File(destination.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = destination.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    // contentLength is -1 when the server sends no length; then every progress
                    // value is 0 until success.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Example: with total 200000 and done 8192, progress is 819200 /
                            // 200000 = 4.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, not once per 8 KB buffer,
                            // which keeps the main queue short.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                // The flag is read again when the post runs, so a remove() between
                                // posting and running still silences it.
                                mainHandler.post(() -> {
                                    if (!removed) {
                                        callback.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    if (!partial.renameTo(destination)) {
                        throw new IOException("Cannot move the download to " + destination);
                    }
                    mainHandler.post(() -> {
                        if (!removed) {
                            callback.onSuccess();
                        }
                    });
                } catch (IOException e) {
                    // Deletes the temporary file on every failure path, so no .part file is left
                    // after an HTTP error, an I/O error or a cancel.
                    partial.delete();
                    logger.error(logTag, "Download failed", e);
                    mainHandler.post(() -> {
                        if (!removed) {
                            callback.onFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Where the file of the last download goes; null before a download.
     */
    public String getDestinationPath() {
        return destination != null ? destination.getPath() : null;
    }

    /**
     * Stops the download; the callback hears nothing more of it and no partial file stays.
     */
    public void remove() {
        // The flag is set before cancelling, so the failure that the cancel triggers is already
        // silent when it arrives.
        removed = true;
        if (call != null) {
            call.cancel();
        }
    }

    public interface ChatDownloadManagerCallback {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }
}
