/*
 * Binds a LinearLayout root to its allow and skip Buttons. bind finds allow first, then skip, and
 * throws a NullPointerException naming the first one that is missing.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the ftue_microphone_view layout.
 */
public final class FtueMicrophoneViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final Button skipButton;

  private FtueMicrophoneViewBinding(@NonNull LinearLayout rootView, @NonNull Button allowButton,
      @NonNull Button skipButton) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtueMicrophoneViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Reached only when both buttons exist. The cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new FtueMicrophoneViewBinding((LinearLayout) rootView, allowButton, skipButton);
    }
    // When both buttons are absent, id still equals R.id.allow_button, so only allow_button is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
