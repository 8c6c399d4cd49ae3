/*
 * Keeps the app's single Android account of type ACCOUNT_TYPE and its full-access auth token in
 * step with an in-memory cache and with the warden service. init must run first, because it
 * fetches the AccountManager and the warden service that the other methods use. A login passes its
 * warden grant to setAuthToken, which caches the token, copies grant details into settings and
 * writes the account and token to AccountManager. getTokenAndSaveItInForeground then serves the
 * cached copy or fetches it back, while invalidateToken and forceClearToken drop it. SIP passwords
 * live as one JSON map in the account's user data under "sip.p.v3".
 */
package com.valrivio.fuzeapp.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.WardenAccountConfig;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.service.WardenServiceInterface;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.valrivio.fuzeapp.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public final class AccountHelper {
        
    private static final LogUtils logger = LogUtils.getInstance();

    private static final String logTag = LogUtils.makeLogTag("AccountHelper");
    public static final String ACCOUNT_TYPE = "com.valrivio.account";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";

    /**
     * Null until init runs; each account lookup and token call goes through it.
     */
    private AccountManager accountManager;
    /**
     * Set by init from NetworkManager; it receives each token fetched from AccountManager and is
     * reset to FuzeScope.WARDEN_KEY_VALUE on invalidation.
     */
    private WardenServiceInterface wardenService;
    /**
     * In-memory copy of the current token, set by setAuthToken, updateToken and a successful
     * fetch, and cleared by forceClearToken and invalidateToken; it is not persisted, so it starts
     * null in each process.
     */
    private String cachedToken;

    /**
     * JSON shape stored under the user-data key "sip.p.v3". Map keys are sipUsername.hashCode(), not the
     * sipUsername string itself.
     */
    private class SipPasswords {

        /**
         * Gson writes this map under the JSON name sipAccounts, with the Integer keys turned into
         * JSON object keys and parsed back on read.
         */
        @SerializedName("sipAccounts")
        @SuppressLint("UseSparseArrays")
        private HashMap<Integer, String> passwords = new HashMap<>();

        HashMap<Integer, String> getPasswords() {
            return this.passwords;
        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, on first use of this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static AccountHelper instance = new AccountHelper();

        static AccountHelper getInstance() {
            return instance;
        }
    }

    public static synchronized AccountHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean accountExists() {
        return accountManager.getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    public void forceClearToken() {
        cachedToken = null;
    }

    public Account getAccount() {
        // If several accounts of this type exist, the first element of the returned array is used;
        // with none the result is null.
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        Account account = null;
        if (accounts.length > 0) {
            account = accounts[0];
        }
        return account;
    }

    public String getPeekedToken() {
        // Reads the token AccountManager already holds, without asking the authenticator for a new
        // one.
        return accountManager.peekAuthToken(getAccount(), AUTHTOKEN_TYPE_FULL_ACCESS);
    }

    /**
     * Returns null when there is no account or sipUsername is empty. When the stored blob is null or
     * empty, that blob is returned unchanged.
     */
    public String getSipPassword(String sipUsername) {
        String sipPassword = null;

        if(accountExists() && !TextUtils.isEmpty(sipUsername)) {
            // The lookup below must use the same hashCode key that setSipPassword wrote.
            String userData = accountManager.getUserData(getAccount(), "sip.p.v3");
            sipPassword = userData;
            SipPasswords sipInfo;
            if (!TextUtils.isEmpty(userData)) {
                sipInfo = FuzeGsonUtil.getInstance().fromJson(userData, SipPasswords.class);
                // A SIP name with no entry yields null.
                sipPassword = sipInfo.getPasswords().get(sipUsername.hashCode());
            }
        }
        return sipPassword;
    }

    public String getTokenAndSaveItInForeground() {
        // No account set up and no cached token.
        Account account = getAccount();
        if (null == account) {
            if (TextUtils.isEmpty(cachedToken)) {
                return "";
            }
        }
        // We have an account but no cached token.
        if(TextUtils.isEmpty(cachedToken)) {
            // notifyAuthFailure is false, so no notification is posted if the authenticator needs
            // user input; getResult then blocks this thread until AccountManager answers, so the
            // caller must not be on the main thread.
            AccountManagerFuture<Bundle> future = accountManager.getAuthToken(account,
                    AUTHTOKEN_TYPE_FULL_ACCESS, null, false, null, null);
            try {
                cachedToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                // The warden service gets each freshly fetched token, so its requests use the
                // value the cache holds.
                wardenService.setToken(cachedToken);
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                // On failure cachedToken keeps its empty value, and that is what the caller gets
                // back.
                logger.error(logTag, "Error in getting the token from AccountManager", e);
            }
        }
        // A non-empty cached token is returned without touching AccountManager, whether or not an
        // account exists.
        return cachedToken;
    }

    public String getUsername() {
        Account account = getAccount();
        return account != null ? account.name : null;
    }

    public void init(Context applicationContext) {
        // Must be called before any other method; the application classes call it right after
        // NetworkManager.init.
        accountManager = AccountManager.get(applicationContext);
        wardenService = NetworkManager.getInstance().getWardenService();
    }

    public void invalidateToken() {
        if(getAccount() != null) {
            String token = getPeekedToken();
            if (!TextUtils.isEmpty(token)) {
                // Only the token is invalidated; the account itself stays.
                accountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
            }
        }
        cachedToken = null;
        // Puts the warden service back on FuzeScope.WARDEN_KEY_VALUE, the value the application
        // passes to NetworkManager.init at start-up.
        wardenService.setToken(FuzeScope.WARDEN_KEY_VALUE);
    }

    public boolean isNotLoggedIn() {
        // An account that exists but holds no full-access token also counts as logged out.
        return getAccount() == null || accountManager.peekAuthToken(getAccount(),
                AUTHTOKEN_TYPE_FULL_ACCESS) == null;
    }

    public void removeAccount(AccountManagerCallback<Boolean> callback) {
        if(getAccount() != null) {
            // Removal completes asynchronously and the callback gets the outcome; with no account
            // the callback is never invoked.
            accountManager.removeAccount(getAccount(), callback, null);
        }
    }

    public Bundle setAuthToken(String username, Data warden) {
        // The account name is taken from StringUtils.cascadePick over the origin's idpUserId, its
        // id and the passed username, in that order; without an entity or origin the passed name
        // is kept.
        if (warden.getEntity() != null && warden.getEntity().getOrigin() != null) {
            username = StringUtils.cascadePick(warden.getEntity().getOrigin().getIdpUserId(),
                    warden.getEntity().getOrigin().getId(), username);
        }
        Account account = new Account(username, ACCOUNT_TYPE);
        Bundle result = new Bundle();
        // warden.getGrant() must be non-null, since it supplies the token, the cache expiry and
        // the auth session id.
        String token = warden.getGrant().getToken();
        cachedToken = token;
        result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);

        // Grant and entity details are copied into the warden settings so they outlive the
        // in-memory cache.
        WardenAccountConfig warden_config = SettingManager.getInstance().getWardenAccountConfig();
        warden_config.setWardenCacheUntil(warden.getGrant().getCacheUntil());
        if (warden.getEntity() != null) {
            warden_config.setWardenId(warden.getEntity().getUserId());
            warden_config.setWardenTenantKey(warden.getEntity().getTenantKey());
            if (warden.getEntity().getOrigin() != null) {
                warden_config.setWardenSource(warden.getEntity().getOrigin().getSource());
            }
        }
        warden_config.setSessionAuthId(warden.getGrant().getAuthSessionId());
        SettingManager.getInstance().getUserAccountConfig().setUsername(username);

        // Only the first login adds the account, with the result bundle as its user data; later
        // calls just set the token below.
        if(!getInstance().accountExists()) {
            logger.debug(logTag, "finishLogin > addAccountExplicitly");
            accountManager.addAccountExplicitly(account, null, result);
        }
        logger.info(logTag, "setAuthToken valid token: "+(!TextUtils.isEmpty(token)));
        accountManager.setAuthToken(account, AUTHTOKEN_TYPE_FULL_ACCESS, token);

        // The bundle carries the standard AccountManager name, type and token keys.
        return result;
    }

    /**
     * Rewrites the whole map: it starts empty when nothing is stored, and a repeat sipUsername overwrites
     * its earlier password. Does nothing without an account or with an empty sipUsername.
     */
    public void setSipPassword(String sipUsername, String password) {

        if(accountExists() && !TextUtils.isEmpty(sipUsername)) {
            // Starts from an empty map, replaced by the stored one when user data exists.
            SipPasswords sipInfo = new SipPasswords();

            String userData = accountManager.getUserData(getAccount(), "sip.p.v3");
            if (!TextUtils.isEmpty(userData)) {
                sipInfo = FuzeGsonUtil.getInstance().fromJson(userData, SipPasswords.class);
            }

            sipInfo.getPasswords().put(sipUsername.hashCode(), password);
            // The whole map is serialised back, so entries for other SIP names are kept.
            accountManager.setUserData(getAccount(), "sip.p.v3", FuzeGsonUtil.getInstance().toJson(sipInfo));
        }
    }

    public void updateToken(String token) {
        // The cache is updated even without an account, but only AccountManager persists the
        // token.
        cachedToken = token;
        if(getAccount() != null) {
            accountManager.setAuthToken(getAccount(), AUTHTOKEN_TYPE_FULL_ACCESS, token);
        }
    }

}
