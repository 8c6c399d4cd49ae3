/*
 * Wraps one counter item, a LinearLayout root that holds a value TextView and a title TextView,
 * both found by id in bind. The top-section binding calls bind on each of its four item roots, so
 * the same lookup order and missing-id exception apply to every counter.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/** Binding for the contactcenter_agents_topsection_item layout: one counter and its title. */
public final class ContactcenterAgentsTopsectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView title;

  private ContactcenterAgentsTopsectionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView value,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.value = value;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterAgentsTopsectionItemBinding bind(@NonNull View rootView) {
    int id;
    // value is searched before title, so when both are absent the message names value.
    missingId: {
      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when both children exist. The cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ContactcenterAgentsTopsectionItemBinding((LinearLayout) rootView, value, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
