package com.valrivio.fuzeapp.controller;

import android.util.SparseArray;

import com.valrivio.fuzeapp.domain.model.medusa.MedusaEvent;

/**
 * The listeners for the real-time events of Medusa (the chat event stream), each registered under
 * its own id, so registering again under an id replaces the listener.
 */
public class FuzeMedusaManager {

    public interface EventListener {
        void onEvent(MedusaEvent event);
    }

    private final SparseArray<EventListener> mListeners = new SparseArray<>();

    public synchronized void addListener(int listenerId, EventListener listener) {
        mListeners.put(listenerId, listener);
    }

    public synchronized void removeListener(int listenerId) {
        mListeners.remove(listenerId);
    }

    /**
     * Whether the event stream is live. No stream client is connected in this build, so callers
     * always sync by hand.
     */
    public boolean isConnected() {
        return false;
    }
}
