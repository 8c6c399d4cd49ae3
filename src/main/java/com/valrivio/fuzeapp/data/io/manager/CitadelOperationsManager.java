package com.valrivio.fuzeapp.data.io.manager;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Writes the Citadel call history and voicemails to the app's content provider.
 */
public final class CitadelOperationsManager {
    private ContentResolver contentResolver;

    private CitadelOperationsManager() {
    }

    private static class Holder {
        private static final CitadelOperationsManager INSTANCE = new CitadelOperationsManager();
    }

    public static CitadelOperationsManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Drops the content resolver; init must run again before the next write.
     */
    public synchronized void reset() {
        contentResolver = null;
    }
}
