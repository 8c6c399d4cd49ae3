package com.valrivio.fuzeapp.data.base;

import android.os.Handler;
import android.os.Looper;

/**
 * One operation, configured through its builder methods and then run on the main thread.
 */
public abstract class Interactor implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void postInMain() {
        mainHandler.post(this);
    }
}
