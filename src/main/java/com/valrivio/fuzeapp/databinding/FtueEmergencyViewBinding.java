/*
 * Binds a LinearLayout root to two Buttons, allow and skip, and to three TextViews: know-more,
 * subtitle and title. bind looks them up in the order allow_button, know_more, skip_button,
 * subtitle, title. The first absent one ends the search with a NullPointerException carrying its
 * resource name.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the ftue_emergency_view layout.
 */
public final class FtueEmergencyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final TextView knowMore;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FtueEmergencyViewBinding(@NonNull LinearLayout rootView, @NonNull Button allowButton,
      @NonNull TextView knowMore, @NonNull Button skipButton, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.knowMore = knowMore;
    this.skipButton = skipButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtueEmergencyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches only within rootView, so the same allow_button id used by other
      // layouts does not interfere with this lookup.
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.know_more;
      TextView knowMore = ViewBindings.findChildViewById(rootView, id);
      if (knowMore == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five children exist. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FtueEmergencyViewBinding((LinearLayout) rootView, allowButton, knowMore,
          skipButton, subtitle, title);
    }
    // id holds the last id tried, which is the missing one, so its resource name identifies the
    // child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
