/*
 * Fills the login fragment's two edit texts, the login button and the progress bar from views
 * under the root, and sends debounced clicks on the button to onLoginClicked(). unbind() nulls the
 * four fields, detaches the click listener and throws IllegalStateException if repeated.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Connects the account name and password fields, the progress bar and the login button to the
 * fragment.
 */
public class WelcomeWizardLoginFragment_ViewBinding implements Unbinder {
  private WelcomeWizardLoginFragment target;

  private View loginButtonView;

  public WelcomeWizardLoginFragment_ViewBinding(final WelcomeWizardLoginFragment target,
      View source) {
    this.target = target;

    View view;
    target.mAccountNameInput = Utils.findRequiredViewAsType(source, R.id.welcome_login_account_name, "field 'mAccountNameInput'", EditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.welcome_login_password, "field 'mPasswordInput'", EditText.class);
    // One lookup serves both the field and the click binding. The view is found once, cast to
    // Button for the field, and kept in loginButtonView for unbind().
    view = Utils.findRequiredView(source, R.id.welcome_login_button, "field 'mLoginButton' and method 'onLoginClicked'");
    target.mLoginButton = Utils.castView(view, R.id.welcome_login_button, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    // The debouncing listener ignores a tap that arrives right after another one, so a quick
    // double tap runs onLoginClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.welcome_login_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WelcomeWizardLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountNameInput = null;
    target.mPasswordInput = null;
    target.mLoginButton = null;
    target.mProgress = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
