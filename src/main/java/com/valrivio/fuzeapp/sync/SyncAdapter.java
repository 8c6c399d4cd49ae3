package com.valrivio.fuzeapp.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Bundle;
import android.content.SyncResult;

/**
 * The sync adapter the system runs for the authority com.valrivio.fuzeapp.data; each run is one
 * {@link SyncHelper#performSync} on the sync thread.
 */
final class SyncAdapter extends AbstractThreadedSyncAdapter {

    SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        new SyncHelper(getContext()).performSync(syncResult, account, extras);
    }
}
