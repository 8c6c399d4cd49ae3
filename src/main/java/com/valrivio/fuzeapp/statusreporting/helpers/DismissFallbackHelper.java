/*
 * Schedules a one-minute fallback cancel for notifications by id through one shared Handler. A map
 * keeps at most one pending runnable per id. add() schedules or reschedules the cancel, and
 * remove() drops it.
 */
package com.valrivio.fuzeapp.statusreporting.helpers;

import android.os.Handler;

import com.valrivio.fuzeapp.statusreporting.BaseNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Helper class that handles dismissing a notification after a timeout has passed.
 */

public class DismissFallbackHelper {
    private static DismissFallbackHelper instance;

    /**
     * A Handler made without a Looper argument posts to the Looper of the thread that first calls
     * getInstance().
     */
    Handler handler = new Handler();
    Map<Integer, Runnable> pendingRunnables = new HashMap<>();

    public static DismissFallbackHelper getInstance() {
        if (instance == null) {
            instance = new DismissFallbackHelper();
        }
        return instance;
    }

    public void add(int notificationId) {
        // Replace any pending dismissal for this notification.
        remove(notificationId);

        DismissRunnable dismissRunnable = new DismissRunnable(notificationId);
        pendingRunnables.put(notificationId, dismissRunnable);
        // Example: add(5) at time T cancels notification 5 at T plus 60000 ms, unless remove(5) or
        // another add(5) runs first.
        handler.postDelayed(dismissRunnable, TimeUnit.MINUTES.toMillis(1));
    }

    public void remove(int notificationId) {
        if (pendingRunnables.containsKey(notificationId)) {
            handler.removeCallbacks(pendingRunnables.get(notificationId));
            pendingRunnables.remove(notificationId);
        }
    }

    private static class DismissRunnable implements Runnable {
        private int notificationId;

        public DismissRunnable(int notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        public void run() {
            // Firing leaves the map entry in place; the next add or remove for this id clears it.
            BaseNotification.cancel(notificationId);
        }
    }
}
