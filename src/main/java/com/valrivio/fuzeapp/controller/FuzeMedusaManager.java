package com.valrivio.fuzeapp.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.medusa.MedusaEvent;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * The client of Medusa, the chat event stream: while the user is logged in it keeps the stream
 * open (reopening it a few seconds after it drops) and hands each real-time event, one JSON object
 * a line, to the listeners on the main thread. The listeners are registered each under its own id,
 * so registering again under an id replaces the listener.
 */
public class FuzeMedusaManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeMedusaManager.class);
    private static final long RECONNECT_DELAY_MS = 5000;

    public interface EventListener {
        void onEvent(MedusaEvent event);
    }

    private final SparseArray<EventListener> mListeners = new SparseArray<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private Call mCall;
    private boolean mRunning;
    private volatile boolean mConnected;

    public synchronized void addListener(int listenerId, EventListener listener) {
        mListeners.put(listenerId, listener);
    }

    public synchronized void removeListener(int listenerId) {
        mListeners.remove(listenerId);
    }

    /**
     * Whether the event stream is open, so events arrive without syncing by hand.
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Opens the stream with the user's token, unless it is open already.
     */
    public synchronized void connect() {
        if (!mRunning) {
            mRunning = true;
            open();
        }
    }

    /**
     * Closes the stream and stops reopening it.
     */
    public synchronized void disconnect() {
        mRunning = false;
        mConnected = false;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    private synchronized void open() {
        String token = AccountHelper.getInstance().getPeekedToken();
        if (!mRunning || TextUtils.isEmpty(token)) {
            mRunning = false;
            return;
        }
        Request request = new Request.Builder().url(FuzeScope.CHAT_URL + "events")
                .header("Authorization", "Bearer " + token).build();
        mCall = mClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.warn(logTag, "Event stream not open: " + e.getMessage());
                reopenLater(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response stream = response) {
                    if (!stream.isSuccessful() || stream.body() == null) {
                        logger.warn(logTag, "Event stream refused: " + stream.code());
                        return;
                    }
                    mConnected = true;
                    logger.info(logTag, "Event stream open");
                    BufferedSource source = stream.body().source();
                    String line;
                    while ((line = source.readUtf8Line()) != null) {
                        if (!line.trim().isEmpty()) {
                            dispatch(FuzeGsonUtil.getInstance().fromJson(line, MedusaEvent.class));
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    logger.warn(logTag, "Event stream closed: " + e.getMessage());
                } finally {
                    mConnected = false;
                    reopenLater(call);
                }
            }
        });
    }

    /** Reopens the stream after a pause, unless it was closed on purpose or opened again since. */
    private void reopenLater(Call call) {
        mMainHandler.postDelayed(() -> {
            synchronized (this) {
                if (mRunning && mCall == call) {
                    open();
                }
            }
        }, RECONNECT_DELAY_MS);
    }

    private void dispatch(MedusaEvent event) {
        mMainHandler.post(() -> {
            SparseArray<EventListener> listeners;
            synchronized (this) {
                listeners = mListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onEvent(event);
            }
        });
    }
}
