package com.valrivio.fuzeapp.data.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

/**
 * Runs content provider writes off the main thread; the listener (may be null) hears when each
 * one is done, on the thread that created the handler.
 */
public class DbAsyncHandler extends AsyncQueryHandler {

    public interface Listener {
        void onDone(int token, Object cookie);
    }

    private final Listener mListener;

    public DbAsyncHandler(ContentResolver resolver, Listener listener) {
        super(resolver);
        mListener = listener;
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (mListener != null) {
            mListener.onDone(token, cookie);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (mListener != null) {
            mListener.onDone(token, cookie);
        }
    }
}
