/*
 * Drives the sign-in wizard, a three-page pager with a login page, a first-run welcome screen and
 * a login-done page, ending in MainActivity. Submitting an account name starts
 * FetchWardenOptionsTask, which stores the server's authentication options and then either enables
 * password entry in the login page for the BASIC mode or launches WardenAuthActivity for a result.
 * The password path, a successful WardenAuthActivity result and a phone-number entry each run
 * PostLoginSetupTask, which calls goNext on success to advance the pager. The activity fields hold
 * the one instance of each page fragment, which the pager adapter creates lazily and the save and
 * restore code carries across recreation.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.contacts.rolodex.ContactFetcherHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.exception.InternalServerErrorException;
import com.valrivio.fuzeapp.domain.exception.UnauthorizedException;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.WardenOptions;
import com.valrivio.fuzeapp.domain.type.CallUsing;
import com.valrivio.fuzeapp.domain.type.warden.Mode;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.RemoteContactiveDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.logout.LogoutManager;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.welcome.welcomescreens.WelcomeScreenFragment;
import com.valrivio.fuzeapp.ui.widget.NonSwipeableViewPager;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.ui.widget.dialog.OkCancelBaseDialog;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager;

public final class WelcomeWizardActivity extends AccountAuthenticatorAppCompatActivity
        implements WelcomeWizardLoginFragment.LoginFragmentListener,
        WelcomeWizardLoginFragment.OnWardenFragmentInterface,
        WelcomeScreenFragment.WelcomeScreenCallback {

    /**
     * Request code for WardenAuthActivity; onMAMActivityResult reacts only to this code.
     */
    public static final int WELCOME_LOGIN_REQUEST = 1000;
    /**
     * These keys serve both as intent extras read on first creation and as saved-state keys, so a
     * recreated activity restores the same starting screen.
     */
    public static final String ARG_SHOW_PHONE_SCREEN = "SHOW_PHONE_SCREEN";
    public static final String ARG_SHOW_LOGIN_SCREEN = "SHOW_LOGIN_SCREEN";
    public static final String ARG_SHOW_EMERGENCY_SCREEN = "SHOW_EMERGENCY_SCREEN";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(WelcomeWizardActivity.class);
    /**
     * Pager positions 0, 1 and 2, matching the three pages returned by
     * WelcomePagerAdapter.getCount.
     */
    public static final int LOGIN_PAGE = 0;
    public static final int FTUE_PAGE = LOGIN_PAGE + 1;
    public static final int LOGIN_DONE_PAGE = FTUE_PAGE + 1;
    /**
     * Each fragment field is shared with WelcomePagerAdapter.getItem, so whichever side creates it
     * first, both refer to the same instance.
     */
    private WelcomeWizardDoneLoginFragment doneLoginFragment;
    /**
     * Filled from SettingManager in onMAMCreate; the option lookups elsewhere read SettingManager
     * directly, not this field.
     */
    private WardenOptions wardenOptions;
    private FetchWardenOptionsTask optionsTask;
    private WelcomeWizardLoginFragment loginFragment;
    private PostLoginSetupTask setupTask;
    private WelcomeScreenFragment welcomeScreenFragment;
    private boolean showPhoneScreen = false;
    private boolean showLoginScreen = false;
    private boolean showEmergencyScreen = false;
    @BindView(R.id.welcome_wizard_view_pager)
    NonSwipeableViewPager mViewPager;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, WelcomeWizardActivity.class);
        activity.startActivity(intent);
    }

    private void startFetchingOptions(String accountName) {
        optionsTask = new FetchWardenOptionsTask();
        optionsTask.execute(accountName);
    }

    /**
     * Takes the page being left, not the target: for example a currentPage of 1 gives nextPage 2
     * and shows the done page, and a currentPage of 2 gives 3 and opens MainActivity.
     */
    private void goToPage(int currentPage) {
        int nextPage = currentPage + 1;
        switch (nextPage) {
            case LOGIN_PAGE:
                mViewPager.setCurrentItem(LOGIN_PAGE);
                break;
            case FTUE_PAGE:
                showWelcomeScreen();
                break;
            case LOGIN_DONE_PAGE:
                showDoneLoginPage();
                break;
            case 3:
                // past the last page: the wizard is finished
                navigateToMain();
                break;
            default:
                // Any other value jumps the pager straight to that index without a scroll
                // animation.
                mViewPager.setCurrentItem(nextPage, false);
                break;
        }
    }

    private void initWelcomeScreen() {
        welcomeScreenFragment.init();
    }

    /**
     * Marks the phone-number first-run step as finished in global settings before showing the
     * page, so it is recorded even if the animation never completes.
     */
    private void showDoneLoginPage() {
        if (doneLoginFragment == null) {
            doneLoginFragment = WelcomeWizardDoneLoginFragment.newInstance();
        }
        SettingManager.getInstance().getGlobalSettings().setPhoneNumberFTUEDone(true);
        mViewPager.setCurrentItem(LOGIN_DONE_PAGE,false);
        // In emergency mode the done page is switched to instant mode before its animation starts;
        // the call order matters because startAnimating runs right after.
        if (showEmergencyScreen) {
            doneLoginFragment.setInstant();
        }
        doneLoginFragment.startAnimating();
    }

    /**
     * Reads the options stored by FetchWardenOptionsTask in SettingManager and returns null when
     * none are stored or the mode has no entry.
     */
    private WardenOptions.WardenOption findWardenOption(Mode targetMode) {
        return SettingManager.getInstance().getWardenAccountConfig().getWardenOptions() != null ? SettingManager.getInstance().getWardenAccountConfig().getWardenOptions().getWardenOption(targetMode) : null;
    }

    private void launchWardenAuth(String username) {
        Intent intent = new Intent(this, WardenAuthActivity.class);
        // The account name travels to WardenAuthActivity as an extra; the result comes back
        // through onMAMActivityResult with WELCOME_LOGIN_REQUEST.
        intent.putExtra("user_account_name", username);
        startActivityForResult(intent, WELCOME_LOGIN_REQUEST);
    }

    private void setAuthenticatorResult(Bundle bundle) {
        setAccountAuthenticatorResult(bundle);
    }

    /**
     * Stores the auth token for the account through AccountHelper, hides the login spinner, and
     * hands the returned bundle to the account authenticator as its result.
     */
    private void completeAuthentication(String accountName, Data wardenDataItem) {
        Bundle authResultData = AccountHelper.getInstance().setAuthToken(accountName, wardenDataItem);
        dismissProgressDialog();
        setAuthenticatorResult(authResultData);
    }

    private void startSetupTask() {
        setupTask = new PostLoginSetupTask(this);
        setupTask.execute();
    }

    /**
     * Fragments are looked up under their class names, matching the keys used in
     * onMAMSaveInstanceState; a fragment that was not added when state was saved stays null here
     * and is created later.
     */
    private void restoreState(Bundle savedInstanceState) {
        loginFragment = (WelcomeWizardLoginFragment) getSupportFragmentManager().getFragment(savedInstanceState, WelcomeWizardLoginFragment.class.getName());
        if (getSupportFragmentManager().getFragment(savedInstanceState, WelcomeWizardDoneLoginFragment.class.getName()) != null) {
            doneLoginFragment = (WelcomeWizardDoneLoginFragment) getSupportFragmentManager().getFragment(savedInstanceState, WelcomeWizardDoneLoginFragment.class.getName());
        }
        if (getSupportFragmentManager().getFragment(savedInstanceState,WelcomeScreenFragment.class.getName()) != null) {
            welcomeScreenFragment = (WelcomeScreenFragment) getSupportFragmentManager().getFragment(savedInstanceState, WelcomeScreenFragment.class.getName());
        }
        showPhoneScreen = savedInstanceState.getBoolean(ARG_SHOW_PHONE_SCREEN, false);
        showLoginScreen = savedInstanceState.getBoolean(ARG_SHOW_LOGIN_SCREEN, false);
        showEmergencyScreen = savedInstanceState.getBoolean(ARG_SHOW_EMERGENCY_SCREEN, false);
    }

    /**
     * The emergency variant reuses the same welcome fragment with the E911 type, so the type must
     * be set before showWelcomeScreen triggers init.
     */
    private void showEmergencyScreen() {
        if (welcomeScreenFragment == null) {
            welcomeScreenFragment = new WelcomeScreenFragment();
            welcomeScreenFragment.setCallback(this);
        }
        welcomeScreenFragment.setType(WelcomeScreenFragment.FTUEType.E911);
        showWelcomeScreen();
    }

    /**
     * Tells the login page it is done, moves the pager to the welcome page, and posts init to the
     * pager's message queue so it runs after the page change has been processed instead of during
     * this call.
     */
    private void showWelcomeScreen() {
        if (loginFragment != null) {
            loginFragment.done();
        }
        if (welcomeScreenFragment == null) {
            welcomeScreenFragment = new WelcomeScreenFragment();
            welcomeScreenFragment.setCallback(this);
        }
        mViewPager.setCurrentItem(FTUE_PAGE);
        getViewPager().post(this::initWelcomeScreen);
    }

    /**
     * REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one, and
     * finish removes the wizard from the back stack.
     */
    private void navigateToMain() {
        logger.info(logTag, "Login Succeeded for user: " + SettingManager.getInstance().getUserAccountConfig().getUsername());
        MixPanelManager.trackDLR();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as showEmergencyScreen but with the PHONE_NUMBER type.
     */
    private void showPhoneNumberScreen() {
        if (welcomeScreenFragment == null) {
            welcomeScreenFragment = new WelcomeScreenFragment();
            welcomeScreenFragment.setCallback(this);
        }
        welcomeScreenFragment.setType(WelcomeScreenFragment.FTUEType.PHONE_NUMBER);
        showWelcomeScreen();
    }

    /**
     * Saves the entered number, turns on the ask-for-mobile setting and sets calls to
     * VOIP_OR_CARRIER, then reruns the post-login setup; PostLoginSetupTask's result codes report
     * an invalid number back through a dialog.
     */
    @Override
    public void authWithPhoneNumber(String number) {
        SettingManager.getInstance().getUserAccountConfig().setMobilePhoneNumber(number);
        SettingManager.getInstance().getGlobalSettings().setShouldAskForMobilePhone(true);
        SettingManager.getInstance().getGlobalSettings().setCallUsing(CallUsing.VOIP_OR_CARRIER);
        startSetupTask();
    }

    /**
     * Safe to call before the login fragment exists; the null check makes it a no-op then.
     */
    protected final void dismissProgressDialog() {
        if (loginFragment != null) {
            loginFragment.hideProgress();
        }
    }

    public final NonSwipeableViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * On the welcome page the fragment's own sub-pages are stepped through first; only its last
     * sub-page, or any other pager page, lets goToPage advance the outer pager.
     */
    public final void goNext() {
        if ((mViewPager.getCurrentItem() == FTUE_PAGE) && !welcomeScreenFragment.isLastPage()) {
            welcomeScreenFragment.next();
        } else {
            goToPage(mViewPager.getCurrentItem());
        }
    }

    /**
     * The name is stored as a temporary username before the options fetch, so it is available
     * while authentication is still pending.
     */
    @Override
    public final void onClickLogin(String accountName) {
        SettingManager.getInstance().getUserAccountConfig().setTempUsername(accountName);
        startFetchingOptions(accountName);
    }

    @Override
    public void onFTUEDone() {
        goNext();
    }

    @Override
    public final void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug(logTag, "onActivityResult called with requestCode: " + requestCode);
        super.onMAMActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On success the extras returned by WardenAuthActivity become the authenticator result
            // and setup begins; on any other result the stored options are cleared so the next
            // attempt fetches them fresh.
            case WELCOME_LOGIN_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    setAuthenticatorResult(data.getExtras());
                    startSetupTask();
                } else {
                    SettingManager.getInstance().getWardenAccountConfig().setWardenOptions(null);
                    logger.error(logTag, "Warden AuthActivity has failed in authenticating user");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.welcomewizard_activity);
        ButterKnife.bind(this);
        getViewPager().setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the current one alive, so with three pages the
        // neighbouring fragments keep their state while the user moves between them.
        getViewPager().setOffscreenPageLimit(1);

        if (wardenOptions == null) {
            wardenOptions = SettingManager.getInstance().getWardenAccountConfig().getWardenOptions();
        }
        // On recreation the flags come from saved state; emergency takes precedence over the phone
        // screen, which takes precedence over the login page, and with none set the pager stays at
        // its default position.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            if (loginFragment == null) {
                loginFragment = new WelcomeWizardLoginFragment();
            }
            if (!showEmergencyScreen) {
                if (showPhoneScreen) {
                    showPhoneNumberScreen();
                } else if (showLoginScreen) {
                    mViewPager.setCurrentItem(LOGIN_PAGE);
                }
            } else {
                showEmergencyScreen();
            }
        } else {
            // First launch: the flags come from the intent with the same precedence; all default
            // to false when an extra is absent.
            loginFragment = new WelcomeWizardLoginFragment();
            if (getIntent() != null) {
                showPhoneScreen = getIntent().getBooleanExtra(ARG_SHOW_PHONE_SCREEN, false);
                showLoginScreen = getIntent().getBooleanExtra(ARG_SHOW_LOGIN_SCREEN, false);
                showEmergencyScreen = getIntent().getBooleanExtra(ARG_SHOW_EMERGENCY_SCREEN, false);
                if (!showEmergencyScreen) {
                    if (showPhoneScreen) {
                        showPhoneNumberScreen();
                    } else if (showLoginScreen) {
                        getViewPager().setCurrentItem(LOGIN_PAGE, false);
                    }
                } else {
                    showEmergencyScreen();
                }
            }
        }
        // Guarantees a welcome fragment exists and always has this activity as its callback,
        // including one restored from saved state, since PostLoginSetupTask calls it without a
        // null check.
        if (welcomeScreenFragment == null) {
            welcomeScreenFragment = new WelcomeScreenFragment();
        }
        welcomeScreenFragment.setCallback(this);
        UiUtil.hideInputMethod(this);
    }

    /**
     * Cancels any running task with interruption so background work stops with the activity;
     * cancelled AsyncTasks skip onPostExecute.
     */
    @Override
    public final void onMAMDestroy() {
        super.onMAMDestroy();
        if (optionsTask != null) {
            optionsTask.cancel(true);
        }
        if (setupTask != null) {
            setupTask.cancel(true);
        }
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        // The flags are written before the fragments, and each fragment is saved only if it is
        // added, because putFragment needs a fragment attached to this manager.
        outState.putBoolean(ARG_SHOW_PHONE_SCREEN, showPhoneScreen);
        outState.putBoolean(ARG_SHOW_LOGIN_SCREEN, showLoginScreen);
        outState.putBoolean(ARG_SHOW_EMERGENCY_SCREEN, showEmergencyScreen);
        if (loginFragment != null && loginFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, WelcomeWizardLoginFragment.class.getName(), loginFragment);
        }
        if (welcomeScreenFragment != null && welcomeScreenFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, WelcomeScreenFragment.class.getName(), welcomeScreenFragment);
        }
        if (doneLoginFragment != null && doneLoginFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, WelcomeWizardDoneLoginFragment.class.getName(), doneLoginFragment);
        }
        super.onMAMSaveInstanceState(outState);
    }

    /**
     * Password path: the token is stored first, then the setup task runs with that token in place.
     */
    @Override
    public void onPasswordInsert(String accountName, Data itemData) {
        completeAuthentication(accountName, itemData);
        startSetupTask();
    }

    /**
     * No-op while the login fragment is null, like dismissProgressDialog.
     */
    protected final void startProgressDialog() {
        if (loginFragment != null) {
            loginFragment.showProgress();
        }
    }

    /**
     * Carries the outcome of the background fetch to onPostExecute on the main thread; either
     * wardenOptions or errorMessage is filled, as success shows.
     */
    private static class WardenOptionsResult {
        String accountName;
        boolean success;
        String errorMessage;
        WardenOptions wardenOptions;
    }

    private class FetchWardenOptionsTask extends AsyncTask<String, Void, WardenOptionsResult> {
        @Override
        protected WardenOptionsResult doInBackground(String... accounts) {
            WardenOptionsResult result = new WardenOptionsResult();
            result.accountName = accounts[0]; //save the username, will be needed later
            // Every failure, including runtime errors, is caught here and turned into a
            // user-facing message, so onPostExecute never receives an exception.
            try {
                //fetch options from warden
                WardenOptions options = (WardenOptions) NetworkManager.getInstance().getWardenService()
                        .getAuthenticationOptions(accounts[0]).getData();
                result.wardenOptions = options;
                result.success = true;
            } catch (Throwable e) {
                logger.error(logTag, "WardenOptions error ", e);
                // Unauthorized errors use the exception's own string resource; server errors
                // prefer the backend's text and fall back to a generic string when it is empty;
                // anything else is shown as a connection error.
                if (e instanceof UnauthorizedException) {
                    result.errorMessage = getString(((UnauthorizedException) e).getCustomErrorMessage());
                } else if (e instanceof InternalServerErrorException) {
                    result.errorMessage = ((InternalServerErrorException) e).getMessageBackend();
                    if (TextUtils.isEmpty(result.errorMessage)) {
                        result.errorMessage = getString(R.string.warden_internal_server_error);
                    }
                } else {
                    result.errorMessage = getString(R.string.connection_error);
                }
                result.success = false;
            }
            return result;
        }

        @Override
        protected final void onPostExecute(WardenOptionsResult result) {
            dismissProgressDialog();
            if (result.success) {
                SettingManager.getInstance().getWardenAccountConfig().setWardenOptions(result.wardenOptions);
                // Only an option whose mode really is BASIC keeps login on this page; any other
                // outcome, including no options at all, hands authentication to
                // WardenAuthActivity.
                if (findWardenOption(Mode.BASIC) != null && findWardenOption(Mode.BASIC).getMode().equals(Mode.BASIC)) {
                    // Password input is enabled only while the login fragment still has a live
                    // view, since the activity may have moved on during the fetch.
                    if (loginFragment.isAdded() && !loginFragment.isDetached() && loginFragment.getView() != null) {
                        loginFragment.enableUserPasswordInput(result.accountName, Mode.BASIC, findWardenOption(Mode.BASIC).getOptionId());
                    }
                } else {
                    launchWardenAuth(result.accountName);
                }
            } else {
                loginFragment.showAuthenticationErrorDialog(result.errorMessage);
            }
        }

        @Override
        protected final void onPreExecute() {
            // Any existing token is invalidated before a new login attempt starts.
            AccountHelper.getInstance().invalidateToken();
            startProgressDialog();
        }
    }

    /**
     * Runs after authentication to refresh server options and profile data, then decides on the
     * main thread whether to enter the app, show an error or log out.
     */
    private class PostLoginSetupTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        /**
         * Stays 0 when warden authentication fails, since it is set only from refreshOptions;
         * onPostExecute checks it before the success flag.
         */
        int resultCode;

        PostLoginSetupTask(Context context) {
            this.context = context;
        }

        private void logoutOnClick(MaterialDialog dialog, DialogAction which) {
            LogoutManager.getInstance().directLogout(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            RemoteCitadelDataFetcher citadelDataFetcher = new RemoteCitadelDataFetcher(this.context);

            boolean authCitadelRes = true;
            boolean wardenAuthRes = true;
            boolean isSuccess = true;

            RemoteContactiveDataFetcher contactiveDataFetcher = new RemoteContactiveDataFetcher(this.context);
            // Options are refreshed only after warden authentication succeeds; a failed
            // authentication marks the whole setup as failed.
            if (SyncHelper.authenticateUserWithWarden(this.context, true)) {

                resultCode = citadelDataFetcher.refreshOptions();

            } else {
                wardenAuthRes = false;
                logger.error(logTag, "Error authenticate citadel with warden");
            }

            // With the rolodex tweak enabled the profile is fetched without affecting the result;
            // otherwise a failed contactive presenter update clears authCitadelRes and fails the
            // setup.
            if (UserCapabilities.isRolodexTweakEnabled()) {
                ContactFetcherHelper.fetchUserProfile();
            } else{
                if (!contactiveDataFetcher.updateContactiveUserPresenter()) {
                    authCitadelRes = false;
                    logger.error(logTag, "Error authenticate contactive with warden");
                } else {
                    //Fetch Contactive Profile
                    contactiveDataFetcher.refreshUserProfile();
                }
            }

            // Analytics are initialised on every run, whatever the authentication outcome.
            MixPanelManager.initialize(FuzeApplication.getContext());
            MixPanelEventsHelper.registerProperties();

            // Success needs both flags true, so either failure returns false.
            if (!authCitadelRes || !wardenAuthRes) {
                isSuccess = false;
            }

            return isSuccess;
        }

        @Override
        protected final void onPostExecute(Boolean success) {
            dismissProgressDialog();
            // The two specific result codes are checked before the success flag, so they show
            // their dialogs even when setup reported success; only 5004's OK button logs the user
            // out.
            if (resultCode == 5004) {
                FuzeMaterialDialog
                        .with(WelcomeWizardActivity.this)
                        .setTitle(R.string.fuze_ftue_authorization_error_title)
                        .setMessage(R.string.fuzeloc_errorlogin_missingprovisioningprofiles)
                        .setOkText(R.string.kdismiss)
                        .setOnOkListener(new OkCancelBaseDialog.PositiveListener() {
                            @Override
                            public void onPositiveClick() {
                                LogoutManager.getInstance().directLogout(PostLoginSetupTask.this.context);
                            }
                        })
                        .show();
                welcomeScreenFragment.stopAuthLoading();
            } else if (resultCode == 5012) {
                FuzeMaterialDialog
                        .with(WelcomeWizardActivity.this)
                        .setTitle(R.string.kinvalidmobilenumber)
                        .setMessage(R.string.kinvalidmobilenumberentered)
                        .setOkText(R.string.kdismiss)
                        .show();
                welcomeScreenFragment.stopAuthLoading();
            } else {
                // Reaching this branch from the welcome page also marks the phone-number step as
                // done.
                if (mViewPager.getCurrentItem() == FTUE_PAGE) {
                    SettingManager.getInstance().getGlobalSettings().setPhoneNumberFTUEDone(true);
                }
                // A failed setup forces logout through the dialog's positive button.
                if (!success) {
                    new MaterialDialog.Builder(this.context)
                            .content(R.string.lkid_e_invalidstate)
                            .positiveText(R.string.lkid_ok)
                            .onPositive((dialog, which) -> this.logoutOnClick(dialog, which))
                            .backgroundColor(ResourceUtils.getColor(this.context, R.color.pop_up_color))
                            .show();
                } else if (!UiUtil.isTablet(this.context) && SettingManager.getInstance().getFeatureFlags().isRoomFeatureEnabled()) {
                    // When the rooms feature flag is on and the device is not a tablet, login is
                    // refused with a dialog that cannot be cancelled, leaving its OK button, which
                    // logs out, as the way to proceed.
                    FuzeMaterialDialog.with(this.context).setMessage(R.string.rooms_phone_not_supported)
                            .setCancelButtonVisibility(false)
                            .canceledOnTouchOutside(false)
                            .canceled(false)
                            .setOnOkListener(new OkCancelBaseDialog.PositiveListener() {
                                @Override
                                public void onPositiveClick() {
                                    LogoutManager.getInstance().directLogout(PostLoginSetupTask.this.context);
                                }
                            }).show();
                } else {
                    // Full success: signs in to the app layer, runs post-login setup, subscribes
                    // to notifications, then advances the wizard from whatever page is current.
                    FuzeManager.getInstance().signInToApplayer();
                    FuzeManager.getInstance().afterLoginInitializations();
                    FuzeManager.getInstance().getNotificationsManager().subscribe();
                    goNext();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            startProgressDialog();
        }
    }

    /**
     * Supplies the three wizard pages, backed by the activity's fragment fields so the pager and
     * the activity share one instance of each.
     */
    private class WelcomePagerAdapter extends FragmentPagerAdapter {
        WelcomePagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                logger.error(logTag, e.getMessage());
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any position not listed, returns the login fragment.
            switch (position) {
                case FTUE_PAGE:
                    if (welcomeScreenFragment == null) {
                        welcomeScreenFragment = new WelcomeScreenFragment();
                        welcomeScreenFragment.setCallback(WelcomeWizardActivity.this);
                    }
                    return welcomeScreenFragment;
                case LOGIN_DONE_PAGE:
                    if (doneLoginFragment == null) {
                        doneLoginFragment = WelcomeWizardDoneLoginFragment.newInstance();
                    }
                    return doneLoginFragment;
                default:
                    if (loginFragment == null) {
                        loginFragment = new WelcomeWizardLoginFragment();
                    }
                    return loginFragment;
            }
        }
    }

}
