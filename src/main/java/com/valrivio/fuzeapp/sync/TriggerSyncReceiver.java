/*
 * Turns a broadcast into a sync request for the stored account and does nothing when no account
 * exists. When EXTRA_SYNC_USER_NATIVE_ONLY is true, it goes through SyncHelper.startManualSync,
 * which cancels any running sync and passes the flag on. Otherwise it requests a plain sync with
 * empty extras, so performSync reads the flag as false.
 */
package com.valrivio.fuzeapp.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

public class TriggerSyncReceiver extends MAMBroadcastReceiver {
    /**
     * The same key is read from the broadcast intent here and from the sync extras in SyncHelper.
     */
    public static final String EXTRA_SYNC_USER_NATIVE_ONLY = "com.valrivio.fuzeapp.EXTRA_SYNC_USER_NATIVE_DATA";

    @Override
    public final void onMAMReceive(Context context, Intent intent) {
        if(!AccountHelper.getInstance().accountExists()) {
            return;
        }
        Account account = AccountHelper.getInstance().getAccount();
        if (account != null) {
            boolean forceNativeDataSync = intent.getBooleanExtra(TriggerSyncReceiver.EXTRA_SYNC_USER_NATIVE_ONLY, false);
            if (forceNativeDataSync) {
                SyncHelper.startManualSync(account, true);
            } else {
                Bundle data = new Bundle();
                ContentResolver.requestSync(account, "com.valrivio.fuzeapp.data", data);
            }
        }
    }

}
