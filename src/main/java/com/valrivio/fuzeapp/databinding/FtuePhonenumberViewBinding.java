/*
 * Binds a LinearLayout root to the next button, the phone number input, its title, a progress
 * spinner and the skip button. Two of these are the app's own widget classes, so the views with
 * ids next_button and phone_number_input must be FuzeButton and PhoneNumberInputView instances.
 * bind searches the five ids in order, stops at the first that is absent and throws a
 * NullPointerException naming it by resource name.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.PhoneNumberInputView;

/**
 * Binding for the ftue_phonenumber_view layout.
 */
public final class FtuePhonenumberViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FuzeButton nextButton;

  @NonNull
  public final PhoneNumberInputView phoneNumberInput;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final Button skipButton;

  private FtuePhonenumberViewBinding(@NonNull LinearLayout rootView, @NonNull FuzeButton nextButton,
      @NonNull PhoneNumberInputView phoneNumberInput, @NonNull TextView phoneTitle,
      @NonNull ProgressBar progressSpinner, @NonNull Button skipButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.phoneNumberInput = phoneNumberInput;
    this.phoneTitle = phoneTitle;
    this.progressSpinner = progressSpinner;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtuePhonenumberViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.next_button;
      // The found view is cast to FuzeButton on assignment, so a plain view with this id throws
      // ClassCastException rather than the missing-view error.
      FuzeButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.phone_number_input;
      // The same cast rule applies to PhoneNumberInputView. Only a null result takes the break
      // path.
      PhoneNumberInputView phoneNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberInput == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Reached only when all five children exist. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FtuePhonenumberViewBinding((LinearLayout) rootView, nextButton, phoneNumberInput,
          phoneTitle, progressSpinner, skipButton);
    }
    // For example, if progress_spinner is absent, id holds R.id.progress_spinner and skip_button
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
