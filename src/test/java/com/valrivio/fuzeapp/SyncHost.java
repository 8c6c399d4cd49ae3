package com.valrivio.fuzeapp;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.valrivio.fuzeapp.sync.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The sync framework's side, which the host (Robolectric) lacks: binds the app's sync adapter
 * service and runs one sync of the account, as the framework does for a requested sync.
 */
public final class SyncHost {

    private SyncHost() {
    }

    /** Runs a sync of the account's data and returns its result once it finished. */
    public static SyncResult sync(Account account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        IBinder binder = Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind);
        // The (hidden) ISyncAdapter contract: startSync with a sync context told when the run finished.
        Class<?> syncContextType = Class.forName("android.content.ISyncContext");
        AtomicReference<SyncResult> finished = new AtomicReference<>();
        Object syncContext = Proxy.newProxyInstance(syncContextType.getClassLoader(), new Class<?>[]{syncContextType},
                (proxy, method, args) -> {
                    if (method.getName().equals("onFinished")) {
                        finished.set((SyncResult) args[0]);
                    }
                    return null;
                });
        // Only the system may start a sync on the adapter's binder.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        Method startSync = binder.getClass().getMethod("startSync", syncContextType, String.class, Account.class, Bundle.class);
        startSync.invoke(binder, syncContext, "com.valrivio.fuzeapp.data", account, new Bundle());
        waitUntil(() -> finished.get() != null);
        return finished.get();
    }
}
