/*
 * Drives the wizard's login page in two phases. A tap with a non-blank account name hides any
 * password field and passes the name to the host's LoginFragmentListener. The host later calls
 * enableUserPasswordInput, which for BASIC mode stores the account and option id and shows the
 * password field. A second tap with the same name runs PasswordLoginTask off the main thread, and
 * its result reaches the host's OnWardenFragmentInterface or an error dialog. The view methods
 * lock and unlock the inputs around the request and do nothing once the view is gone.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.exception.InternalServerErrorException;
import com.valrivio.fuzeapp.domain.exception.UnauthorizedException;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.domain.model.warden.request.FetchTokenRequest;
import com.valrivio.fuzeapp.domain.type.warden.Mode;
import com.valrivio.fuzeapp.ui.meetings.GuestMeetingActivity;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.util.PlayStoreReferralHelper;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

/**
 * The wizard's login page: the account name goes to the LoginFragmentListener, which fetches the
 * warden options. For a BASIC option the page then asks for the password and logs in itself.
 */
public class WelcomeWizardLoginFragment extends WelcomeWizardBaseFragment
        implements PlayStoreReferralHelper.OnMeetingReferral {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag("WelcomeWizardLoginFragment");

    /**
     * Looked for on the hosting activity; onLoginClicked calls it with the trimmed account name
     * when no password phase is active for that name.
     */
    public interface LoginFragmentListener {
        void onClickLogin(String accountName);
    }

    /**
     * Also looked for on the hosting activity; it receives the account name and the data returned
     * by a successful password login.
     */
    public interface OnWardenFragmentInterface {
        void onPasswordInsert(String accountName, Data itemData);
    }

    @BindView(R.id.welcome_login_account_name)
    EditText mAccountNameInput;

    @BindView(R.id.welcome_login_password)
    EditText mPasswordInput;

    @BindView(R.id.welcome_login_button)
    Button mLoginButton;

    @BindView(R.id.welcome_login_progress)
    ProgressBar mProgress;

    private Unbinder unbinder;
    /**
     * Set only by enableUserPasswordInput. onLoginClicked compares the typed name against it, and
     * PasswordLoginTask sends it.
     */
    private String mAccountName;
    private long mOptionId;
    /**
     * True between enableUserPasswordInput and hidePasswordInput. While it is true, a tap with an
     * unchanged account name submits the password instead of fetching options again.
     */
    private boolean mPasswordRequested = false;
    /**
     * Kept so onDestroy can cancel the request in flight.
     */
    private PasswordLoginTask mLoginTask;

    public WelcomeWizardLoginFragment() {
    }

    /**
     * Carries the outcome from the worker thread to onPostExecute: success with data, or a message
     * for the error dialog.
     */
    private static class PasswordLoginResult {
        boolean success;
        String errorMessage;
        Data data;
    }

    /**
     * Posts the password for the stored account and BASIC option id to warden.
     */
    private class PasswordLoginTask extends AsyncTask<String, Void, PasswordLoginResult> {
        @Override
        protected PasswordLoginResult doInBackground(String... passwords) {
            PasswordLoginResult result = new PasswordLoginResult();
            try {
                // Blocking network call on the AsyncTask worker thread; passwords[0] is the text
                // passed to execute().
                result.data = (Data) NetworkManager.getInstance().getWardenService()
                        .getTokenWithoutRedirection(mAccountName, mOptionId, new FetchTokenRequest(passwords[0]))
                        .getData();
                // A response without data counts as a failure and gets the generic server-error
                // text.
                result.success = result.data != null;
                if (!result.success) {
                    result.errorMessage = getString(R.string.warden_internal_server_error);
                }
            } catch (Throwable e) {
                logger.error(logTag, "Warden password login error ", e);
                // The error text depends on the exception type. An unauthorized reply uses its own
                // string resource. A server error uses its backend message, or the generic text
                // when that is empty. Anything else gets the connection-error text.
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
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(PasswordLoginResult result) {
            // Re-enables the inputs first, so a failed login leaves the form ready for another
            // try.
            hideProgress();
            if (result.success) {
                // A success is dropped silently when the host does not implement
                // OnWardenFragmentInterface.
                if (getActivity() instanceof OnWardenFragmentInterface) {
                    // The account name is what AccountHelper.setAuthToken names the account after.
                    ((OnWardenFragmentInterface) getActivity()).onPasswordInsert(mAccountName, result.data);
                }
            } else {
                showAuthenticationErrorDialog(result.errorMessage);
            }
        }
    }

    /** The meeting of the invitation the app was installed from: its guest join, with the id filled in. */
    @Override
    public void onMeetingReferral(String meetingID) {
        // The referral is ignored if the fragment is no longer added or the id is empty.
        if (isAdded() && !meetingID.isEmpty()) {
            GuestMeetingActivity.open(requireContext(), meetingID);
        }
    }

    @OnClick(R.id.welcome_login_button)
    void onLoginClicked() {
        // Trimmed so stray spaces neither count as a name nor make the name differ from
        // mAccountName.
        final String accountName = mAccountNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            mAccountNameInput.setError(getString(R.string.welcome_login_account_name_required));
            return;
        }
        UIUtil.hideKeyboard(requireContext(), mAccountNameInput);
        // A changed account name starts over with a new options fetch.
        if (mPasswordRequested && accountName.equals(mAccountName)) {
            // Not trimmed, so spaces stay part of the password; only a completely empty field is
            // rejected.
            final String password = mPasswordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                mPasswordInput.setError(getString(R.string.welcome_login_password_required));
                return;
            }
            // A new task is needed for each tap, as an AsyncTask can execute only once.
            mLoginTask = new PasswordLoginTask();
            mLoginTask.execute(password);
        } else {
            // Example: after a BASIC prompt for "acme", typing "acme2" empties and hides the
            // password field, clears mPasswordRequested and asks the host for the options of
            // "acme2".
            hidePasswordInput();
            if (getActivity() instanceof LoginFragmentListener) {
                ((LoginFragmentListener) getActivity()).onClickLogin(accountName);
            }
        }
    }

    private void hidePasswordInput() {
        mPasswordRequested = false;
        mPasswordInput.setText("");
        mPasswordInput.setVisibility(View.GONE);
    }

    /**
     * Leaves the page clean when the wizard moves past it: no password, no progress, no keyboard.
     */
    public void done() {
        // Without a view, the bound fields were nulled by unbind() or never set, so there is
        // nothing to reset.
        if (getView() == null) {
            return;
        }
        hideProgress();
        hidePasswordInput();
        UIUtil.hideKeyboard(requireContext(), mAccountNameInput);
    }

    public void showProgress() {
        // getView() is null before onCreateView and after onDestroyView, when the bound fields
        // cannot be used.
        if (getView() == null) {
            return;
        }
        // Disabling the inputs as well as the button stops edits to the name or password while a
        // request is running.
        mProgress.setVisibility(View.VISIBLE);
        mLoginButton.setEnabled(false);
        mAccountNameInput.setEnabled(false);
        mPasswordInput.setEnabled(false);
    }

    public void hideProgress() {
        if (getView() == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mLoginButton.setEnabled(true);
        mAccountNameInput.setEnabled(true);
        mPasswordInput.setEnabled(true);
    }

    /**
     * Shows the password field for a BASIC warden option of accountName; other modes take no
     * password here.
     */
    public void enableUserPasswordInput(String accountName, Mode mode, long optionId) {
        if (mode != Mode.BASIC) {
            return;
        }
        mAccountName = accountName;
        mOptionId = optionId;
        mPasswordRequested = true;
        mPasswordInput.setText("");
        mPasswordInput.setVisibility(View.VISIBLE);
        mPasswordInput.requestFocus();
    }

    public void showAuthenticationErrorDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FuzeMaterialDialog.with(getActivity())
                .setTitle(R.string.fuze_ftue_authorization_error_title)
                .setMessage(message)
                .setOkText(R.string.kdismiss)
                .setCancelButtonVisibility(false)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.welcomewizard_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        rootView.findViewById(R.id.welcome_join_meeting).setOnClickListener(v -> GuestMeetingActivity.open(requireContext()));
        // An app installed from a meeting invitation opens that meeting's guest join, once.
        PlayStoreReferralHelper.checkForMeetingInInstallLink(requireContext(), this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why the view methods check getView() first.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running for this task, but the network call may
        // still run to its end.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
    }
}
