/*
 * Hosts the sync adapter that the framework binds to: onCreate builds one SyncAdapter on the
 * application context, and each bind hands back that adapter's binder. Because the adapter exists
 * only after onCreate, a bind that arrives earlier gets null and an error is logged.
 */
package com.valrivio.fuzeapp.sync;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

import com.valrivio.fuzeapp.data.util.LogUtils;
import com.microsoft.intune.mam.client.app.MAMService;

public final class SyncService extends MAMService {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(SyncService.class);
    private SyncAdapter syncAdapter;

    @Override
    public final void onCreate() {
        super.onCreate();
        logger.info(logTag, "[SYNC] SyncService is now created");
        syncAdapter = new SyncAdapter(getApplicationContext(), false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        logger.info(logTag, "[SYNC] SyncService is now destroyed");
    }

    @Override
    public final IBinder onMAMBind(Intent intent) {
        // Reads the field once into a local, so the null check and the binder call see the same
        // reference.
        AbstractThreadedSyncAdapter adapter = syncAdapter;
        if (adapter != null) {
            return adapter.getSyncAdapterBinder();
        }
        logger.error(logTag, "[SYNC] mSyncAdapter is somehow null, onBind created before onCreate");
        return null;
    }
}
