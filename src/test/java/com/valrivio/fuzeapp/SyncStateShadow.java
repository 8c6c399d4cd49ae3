package com.valrivio.fuzeapp;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host (Robolectric) keeps sync requests but has no sync service behind
 * ContentResolver.isSyncPending; this answers it from the requests it keeps. Registered in
 * robolectric.properties.
 */
@Implements(ContentResolver.class)
public class SyncStateShadow extends ShadowContentResolver {

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        Status status = getStatus(account, authority);
        return status != null && status.syncRequests > 0;
    }
}
