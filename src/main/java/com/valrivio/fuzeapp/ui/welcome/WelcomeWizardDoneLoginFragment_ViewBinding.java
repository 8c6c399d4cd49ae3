/*
 * Assigns the progress spinner and the done image, found under the fragment's root view, to its
 * fields. unbind() nulls both and throws IllegalStateException if it runs again. Only a root-view
 * constructor exists, so the fragment must pass its inflated view.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Connects the spinner and the done image to the fragment.
 */
public class WelcomeWizardDoneLoginFragment_ViewBinding implements Unbinder {
  private WelcomeWizardDoneLoginFragment target;

  public WelcomeWizardDoneLoginFragment_ViewBinding(WelcomeWizardDoneLoginFragment target,
      View source) {
    this.target = target;

    target.mProgressSpinner = Utils.findRequiredViewAsType(source, R.id.welcome_login_progress_spinner, "field 'mProgressSpinner'", ProgressBar.class);
    target.mDoneImage = Utils.findRequiredViewAsType(source, R.id.done_image, "field 'mDoneImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeWizardDoneLoginFragment target = this.target;
    // A repeated unbind() throws here rather than touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressSpinner = null;
    target.mDoneImage = null;
  }
}
