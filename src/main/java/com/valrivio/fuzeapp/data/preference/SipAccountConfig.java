/*
 * Keeps the SIP accounts for the signed-in user: storeSipAccounts turns server settings into
 * SipAccount objects, hands each password to AccountHelper and saves the rest as Gson JSON in
 * SharedPreferences, and the constructor reloads that JSON. The selected account is remembered by
 * its complete username; getSelectedSipAccount resolves it lazily, falling back to the first
 * account, and the getters for domain, username, password and flags read from it. Passwords are
 * never read from SipAccount here, since getSipPassword looks them up in AccountHelper by plain
 * username. A TLS flag is cached from preferences, and the expiration and keep-alive values are
 * fixed constants.
 */
package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.domain.model.citadel.options.SipAccountSettings;
import com.valrivio.fuzeapp.domain.type.SipTransportType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SipAccountConfig extends TransientSettings{
    /**
     * This key and the next two are referenced in this class only by clear.
     */
    public static final String SIP_DOMAIN_SETTING = "sip.d";
    /**
     * Sip username.
     */
    public static final String SIP_USERNAME_SETTING = "sip.u";
    /**
     * Sip password.
     */
    public static final String SIP_PASSWORD_SETTING = "sip.p.v3";
    /**
     * Stores all the Sip Accounts.
     */
    private static final String SIP_ACCOUNTS = "sipAAccounts";
    /**
     * Current Sip Account selected.
     */
    private static final String DEFAULT_SIP_ACCOUNT = "sipAccountSelected";
    /**
     * Only removed by clear; nothing in this class reads or writes it.
     */
    private static final String TRANSPORTMODE_SETTING = "transportMode";
    private static final String DISABLE_TLS = "disable_tls";

    static {
        SipTransportType defaultTransport = SipTransportType.TLS;
    }

    private static final Gson gson = new Gson();
    /**
     * null until isTLSDisabled first reads preferences or setDisableTls sets it.
     */
    private Boolean disableTls;
    /**
     * Replaced by the parsed JSON in the constructor, so it is null when nothing was stored yet;
     * only storeSipAccounts builds a new list afterwards.
     */
    private List<SipAccount> sipAccounts;
    /**
     * Filled by restoreSelectedAccount or setSelectedSipAccount; once set, getSelectedSipAccount
     * returns it without touching preferences.
     */
    private SipAccount selectedSipAccount;

    public SipAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
        // The field is always null at this point, so this empty list exists to pass the isEmpty
        // guard in loadSipAccounts.
        if (sipAccounts == null) {
            sipAccounts = new ArrayList<SipAccount>();
        }
        loadSipAccounts();
    }

    private void loadSipAccounts() {
        // Parses only when the field holds an empty list; a null field stays null and a non-empty
        // one is kept. Gson returns null for a null string, so a missing preference yields a null
        // list.
        if (this.sipAccounts != null && this.sipAccounts.isEmpty()) {
            String sipAccountsStr = preferences.getString(SIP_ACCOUNTS, null);
            // The TypeToken keeps the generic element type so Gson builds SipAccount objects
            // rather than maps.
            java.lang.reflect.Type listType = new TypeToken<List<SipAccount>>() {}.getType();
            this.sipAccounts = gson.fromJson(sipAccountsStr, listType);
        }
    }

    private void restoreSelectedAccount() {
        if (sipAccounts != null && !sipAccounts.isEmpty()) {
            String selected = preferences.getString(DEFAULT_SIP_ACCOUNT, "");
            // The first account is the default and a stored complete username overrides it; the
            // loop has no break, so if two accounts share that name the later one wins. Stored
            // "u1@d1" picks the account built from username u1 and domain d1.
            selectedSipAccount = sipAccounts.get(0);
            if(!TextUtils.isEmpty(selected)) {//if DEFAULT_SIP_ACCOUNT value is present then we select
                for (SipAccount sipAccount : sipAccounts) {
                    if (selected.equals(sipAccount.getCompleteUsername())) {
                        selectedSipAccount = sipAccount;
                    }
                }
            }
        }
    }

    public void clear() {
        clear(SIP_DOMAIN_SETTING, SIP_USERNAME_SETTING, SIP_PASSWORD_SETTING, SIP_ACCOUNTS, DEFAULT_SIP_ACCOUNT, TRANSPORTMODE_SETTING, DISABLE_TLS);
    }

    public final String getDisplayName() {
        // The getSelectedSipAccount call fills selectedSipAccount, which is why the field can be
        // read directly after the check; the getters below use the same pattern.
        return getSelectedSipAccount() != null? selectedSipAccount.getDisplayName():"";
    }

    /**
     * Gets the default sip account.
     *
     * @return the default sip account.
     */
    public SipAccount getSelectedSipAccount() {
        if(selectedSipAccount != null) {
            return selectedSipAccount;
        }
        // Reloads only when the list is missing or empty, then resolves the selection.
        if(sipAccounts == null || sipAccounts.isEmpty()) {
            loadSipAccounts();
        }
        restoreSelectedAccount();
        return selectedSipAccount;
    }

    public List<SipAccount> getSipAccounts() {
        return sipAccounts;
    }

    public final String getSipCompleteUserName() {
        return getSelectedSipAccount() != null? selectedSipAccount.getCompleteUsername():null;
    }

    public final String getSipDomain() {
        return getSelectedSipAccount() != null?selectedSipAccount.getSipDomain():null;
    }

    /**
     * Fixed value, not taken from preferences or from the account.
     */
    public final int getSubscriptionExpiration() {
        return 3600;
    }

    public final String getSipPassword() {
        // Keyed by the plain username, not username@domain; with no account the result is an empty
        // string, while getSipCompleteUserName and getSipDomain return null.
        if(getSelectedSipAccount() != null) {
            String sipUser = selectedSipAccount.getUsername();
            return AccountHelper.getInstance().getSipPassword(sipUser);
        }
        return "";
    }

    public final String getSipUsername() {
        if (getSelectedSipAccount() != null) {
            return selectedSipAccount.getUsername();
        }
        return "";
    }

    public final boolean isDynamicLocationRoutingEnabled() {
        return getSelectedSipAccount() != null && selectedSipAccount.isDynamicLocationRoutingEnabled();
    }

    public final boolean isSMSEnabled() {
        return getSelectedSipAccount() != null && selectedSipAccount.isSmsEnabled();
    }

    /**
     * Reads preferences once; later calls use the cached Boolean, which setDisableTls keeps in
     * step.
     */
    public boolean isTLSDisabled() {
        if (disableTls == null) {
            disableTls = preferences.getBoolean(DISABLE_TLS, false);
        }
        return disableTls;
    }

    public void setDisableTls(boolean disableTls) {
        this.disableTls = disableTls;
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean(DISABLE_TLS, disableTls).apply();
        }
    }

    /**
     * sipAccount must be non-null; its complete username is what restoreSelectedAccount matches on
     * the next load.
     */
    public void setSelectedSipAccount(SipAccount sipAccount) {
        this.selectedSipAccount = sipAccount;
        preferences.edit().putString(DEFAULT_SIP_ACCOUNT, sipAccount.getCompleteUsername()).apply();
    }

    public void storeSipAccounts(List<SipAccountSettings> settingsAccounts) {
        // A null or empty list changes nothing, keeping the accounts already held.
        if (settingsAccounts != null && !settingsAccounts.isEmpty()) {
            sipAccounts = new ArrayList<SipAccount>();
            for (SipAccountSettings sipAccountSettings : settingsAccounts) {
                SipAccount sipAccount = new SipAccount();
                sipAccount.setDisplayName(sipAccountSettings.getDisplayName());
                sipAccount.setEnableSRTP(sipAccountSettings.isEnableSRTP());
                sipAccount.setMailBox(sipAccountSettings.getMailbox());
                sipAccount.setSipDomain(sipAccountSettings.getSipDomain());
                sipAccount.setUsername(sipAccountSettings.getUsername());
                sipAccount.setSmsEnabled(sipAccountSettings.isSmsEnabled());
                sipAccount.setDynamicLocationRoutingEnabled(sipAccountSettings.isDynamicLocationRoutingEnabled());
                // Built as username@domain, so u1 and d1 give u1@d1; this is the value the stored
                // selection is matched against.
                String completeUsername = sipAccountSettings.getUsername() + "@" + sipAccountSettings.getSipDomain();
                sipAccount.setCompleteUsername(completeUsername);
                sipAccount.setCountryCode(sipAccountSettings.getCountryCode());
                sipAccounts.add(sipAccount);
                // The password goes only to AccountHelper; SipAccount.password stays unset, so
                // Gson omits it from the stored JSON.
                AccountHelper.getInstance().setSipPassword(sipAccountSettings.getUsername(), sipAccountSettings.getPassword());
            }
            // Re-resolves the selection against the new list even when one was already selected;
            // if the stored name is absent, the first new account is chosen.
            restoreSelectedAccount();
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // Only the new list is written; the selection key keeps its stored value.
                editor.putString(SIP_ACCOUNTS, gson.toJson(sipAccounts)).apply();
            }
        }
    }

    /**
     * Fixed keep-alive values returned as constants.
     */
    public final int getKeepAlive() {
        return 25;
    }

    public final String getKeepAliveMethod() {
        return "OPTIONS";
    }

    /**
     * Class to define a Sip Account.
     */
    public static class SipAccount implements com.valrivio.fuzeapp.data.layer.voip.model.interfaces.SipAccount {
        /**
         * Gson reads and writes these fields by name, so renaming one changes the stored JSON and
         * previously saved accounts lose that value when parsed.
         */
        private String displayName;
        private boolean enableSRTP;
        private String mailBox;
        private String password;
        private String sipDomain;
        private String username;
        private boolean smsEnabled;
        private String countryCode;
        private boolean dynamicLocationRoutingEnabled;
        private String completeUsername;

        /**
         * Package-private setters can be called only from this package, as storeSipAccounts does
         * above.
         */
        void setCompleteUsername(String completeUsername) {
            this.completeUsername = completeUsername;
        }

        void setEnableSRTP(boolean enableSRTP) {
            this.enableSRTP = enableSRTP;
        }

        void setMailBox(String mailBox) {
            this.mailBox = mailBox;
        }

        void setSipDomain(String sipDomain) {
            this.sipDomain = sipDomain;
        }

        void setSmsEnabled(boolean smsEnabled) {
            this.smsEnabled = smsEnabled;
        }

        public String getCompleteUsername() {
            return completeUsername;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getMailBox() {
            return mailBox;
        }

        public String getPassword() {
            return password;
        }

        public String getSipDomain() {
            return sipDomain;
        }

        public String getUsername() {
            return username;
        }

        public boolean isDynamicLocationRoutingEnabled() {
            return dynamicLocationRoutingEnabled;
        }

        public boolean isEnableSRTP() {
            return enableSRTP;
        }

        public boolean isSmsEnabled() {
            return smsEnabled;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setDynamicLocationRoutingEnabled(boolean dynamicLocationRoutingEnabled) {
            this.dynamicLocationRoutingEnabled = dynamicLocationRoutingEnabled;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
