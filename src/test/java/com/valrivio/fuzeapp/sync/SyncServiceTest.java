package com.valrivio.fuzeapp.sync;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.preference.SettingManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** SyncService as the sync framework uses it: found by its intent, bound, and asked to sync the account. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void boundAdapterRunsTheAccountSyncAgainstTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(SyncService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(R.xml.syncadapter, services.get(0).serviceInfo.metaData.getInt("android.content.SyncAdapter"));

        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        Account account = AccountHelper.getInstance().getAccount();
        assertTrue(TextUtils.isEmpty(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId()));

        IBinder binder = Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind);
        // The framework's side of the (hidden) ISyncAdapter contract: startSync with a sync context
        // that is told when the run has finished.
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
        assertFalse(finished.get().databaseError);
        // The run authenticated the device with Citadel and stored it.
        assertFalse(TextUtils.isEmpty(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId()));
    }
}
