/*
 * Finds the sync adapter as the framework does: it queries services in this package for the
 * "android.content.SyncAdapter" action, asking for their metadata. It then logs in and runs a sync
 * through SyncHost.sync for that account. The Citadel device id is checked empty before the run
 * and non-empty after it, so the run itself must have stored it.
 */
package com.valrivio.fuzeapp.sync;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.SyncHost;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.preference.SettingManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        // Exactly one service in the package must answer the intent.
        assertEquals(1, services.size());
        assertEquals(SyncService.class.getName(), services.get(0).serviceInfo.name);
        // The service's metadata must point at the R.xml.syncadapter resource.
        assertEquals(R.xml.syncadapter, services.get(0).serviceInfo.metaData.getInt("android.content.SyncAdapter"));

        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        Account account = AccountHelper.getInstance().getAccount();
        // This precondition makes the check after the sync meaningful.
        assertTrue(TextUtils.isEmpty(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId()));

        SyncResult result = SyncHost.sync(account);
        // A sync result flagged with a database error fails the test.
        assertFalse(result.databaseError);
        // The run authenticated the device with Citadel and stored it.
        assertFalse(TextUtils.isEmpty(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId()));
    }
}
