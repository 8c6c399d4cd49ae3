package com.valrivio.fuzeapp.ui.welcome;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the wizard pages: keeps the hosting WelcomeWizardActivity while attached.
 */
public abstract class WelcomeWizardBaseFragment extends Fragment {

    protected WelcomeWizardActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WelcomeWizardActivity) {
            mActivity = (WelcomeWizardActivity) context;
        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    /**
     * Hides the wizard's progress indicator; does nothing when detached.
     */
    protected void dismissProgressDialog() {
        if (mActivity != null) {
            mActivity.dismissProgressDialog();
        }
    }
}
