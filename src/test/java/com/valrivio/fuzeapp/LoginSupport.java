package com.valrivio.fuzeapp;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.WardenOptions;
import com.valrivio.fuzeapp.domain.model.warden.request.FetchTokenRequest;
import com.valrivio.fuzeapp.domain.service.WardenServiceInterface;
import com.valrivio.fuzeapp.domain.type.warden.Mode;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers: a password login through the app's warden service, and waiting for background work. */
public final class LoginSupport {

    private LoginSupport() {
    }

    /** Logs in with the account's BASIC option as the login page does and returns warden's grant. */
    public static Data login(String account, String password) throws Exception {
        WardenServiceInterface warden = NetworkManager.getInstance().getWardenService();
        WardenOptions options = warden.getAuthenticationOptions(account).getData();
        long optionId = options.getWardenOption(Mode.BASIC).getOptionId();
        return warden.getTokenWithoutRedirection(account, optionId, new FetchTokenRequest(password)).getData();
    }

    /**
     * Signs the account in as the post-login setup does (token, warden profile, account options,
     * onboarding done), starts the logged-in background work and waits for the conversations and
     * the event stream.
     */
    public static void signIn(String account, String password) throws Exception {
        AccountHelper.getInstance().setAuthToken(account, login(account, password));
        SyncHelper.authenticateUserWithWarden(FuzeApplication.getContext(), true);
        new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions();
        SettingManager.getInstance().getGlobalSettings().setPhoneNumberFTUEDone(true);
        FuzeManager.getInstance().afterLoginInitializations();
        waitUntil(() -> !FuzeManager.getInstance().getFuzeConversationsManager().getConversations().isEmpty()
                && FuzeManager.getInstance().getMedusaManager().isConnected());
    }

    /** Idles the main looper (background tasks run on real threads) until the condition holds; at most 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
