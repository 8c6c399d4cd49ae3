/*
 * Gives typed access to a dialog's four children under a LinearLayout root: two plain views used
 * as buttons, a description TextView and a NumberPicker. bind searches them in the order
 * apply_button, close, description, number_picker. The first one not found ends the search, and
 * its id is turned into a resource name for the NullPointerException.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the contactcenter_override_priority_dialog layout: a description, a number picker
 * for the penalty, an apply button and a close button.
 */
public final class ContactcenterOverridePriorityDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * applyButton and close are typed only as View, so click listeners and visibility work directly,
   * but button-specific methods need a cast.
   */
  @NonNull
  public final View applyButton;

  @NonNull
  public final View close;

  @NonNull
  public final TextView description;

  @NonNull
  public final NumberPicker numberPicker;

  private ContactcenterOverridePriorityDialogBinding(@NonNull LinearLayout rootView,
      @NonNull View applyButton, @NonNull View close, @NonNull TextView description,
      @NonNull NumberPicker numberPicker) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.close = close;
    this.description = description;
    this.numberPicker = numberPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterOverridePriorityDialogBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    missingId: {
      id = R.id.apply_button;
      View applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.number_picker;
      // The found view is cast to NumberPicker on assignment, so a view of another class with this
      // id throws ClassCastException instead of the missing-view error.
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      // Reached only when all four children exist. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ContactcenterOverridePriorityDialogBinding((LinearLayout) rootView, applyButton,
          close, description, numberPicker);
    }
    // The message names the first missing id, for example description when both description and
    // number_picker are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
