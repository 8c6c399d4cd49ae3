/*
 * Checks the app's account authenticator: the manifest must offer exactly one authenticator
 * service, bound with the authenticator XML, and AccountAuthenticator answers addAccount and
 * getAuthToken. A token fetched from the server that StandInServerRule starts is stored through
 * AccountHelper, and getAuthToken returns it. After AccountHelper invalidates the token,
 * getAuthToken returns the welcome wizard intent again. A second test stores a grant that has no
 * entity and checks that the name passed in becomes the username.
 */
package com.valrivio.fuzeapp.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.request.FetchTokenRequest;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The account authenticator behind FuzeAuthenticatorService, with AccountHelper's token store. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

    /**
     * Runs once before the tests, because the first test fetches a real token over the network.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void authenticatorHandsOutStoredTokenElseWizard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the intent AccountManager uses to find authenticators, limited to this package
        // and with meta-data, so the XML reference can be read.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        // A second matching service in the manifest would fail here.
        assertEquals(1, services.size());
        assertEquals(FuzeAuthenticatorService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(R.xml.authenticator,
                services.get(0).serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        // onBind must return a binder for the authenticator intent, or AccountManager could not
        // reach the service.
        IBinder binder = Robolectric.buildService(FuzeAuthenticatorService.class, bind).create().get().onBind(bind);
        assertNotNull(binder);

        AbstractAccountAuthenticator authenticator = new AccountAuthenticator(app);
        // With no stored account, adding one yields the wizard intent instead of an account
        // bundle.
        assertWizard(authenticator.addAccount(null, AccountHelper.ACCOUNT_TYPE,
                AccountHelper.AUTHTOKEN_TYPE_FULL_ACCESS, null, null));

        // A password login as the wizard makes it.
        Data data = (Data) NetworkManager.getInstance().getWardenService()
                .getTokenWithoutRedirection("alice@acme.example", 11, new FetchTokenRequest("alice-pass-1")).getData();
        // setAuthToken creates the account under the given name, and getAccount then returns it
        // for the token lookup.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", data);
        Account account = AccountHelper.getInstance().getAccount();
        Bundle token = authenticator.getAuthToken(null, account, AccountHelper.AUTHTOKEN_TYPE_FULL_ACCESS, null);
        assertEquals(data.getGrant().getToken(), token.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("alice@acme.example", token.getString(AccountManager.KEY_ACCOUNT_NAME));

        // After invalidation the peeked token is gone and the user counts as logged out, so
        // getAuthToken falls back to the wizard.
        AccountHelper.getInstance().invalidateToken();
        assertNull(AccountHelper.getInstance().getPeekedToken());
        assertTrue(AccountHelper.getInstance().isNotLoggedIn());
        assertWizard(authenticator.getAuthToken(null, account, AccountHelper.AUTHTOKEN_TYPE_FULL_ACCESS, null));
    }

    @Test
    public void aGrantWithoutEntityIsStoredUnderTheGivenName() {
        Data data = FuzeGsonUtil.getInstance().fromJson("{\"grant\": {\"token\": \"tok-no-entity\"}}", Data.class);
        AccountHelper.getInstance().setAuthToken("alice@acme.example", data);

        assertEquals("alice@acme.example", AccountHelper.getInstance().getUsername());
        assertEquals("tok-no-entity", AccountHelper.getInstance().getPeekedToken());
    }

    /**
     * The false default makes a missing ARG_SHOW_LOGIN_SCREEN extra fail, not only a wrong
     * component.
     */
    private static void assertWizard(Bundle result) {
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(WelcomeWizardActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(WelcomeWizardActivity.ARG_SHOW_LOGIN_SCREEN, false));
    }
}
