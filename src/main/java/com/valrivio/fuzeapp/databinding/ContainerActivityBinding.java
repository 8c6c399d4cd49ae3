/*
 * Inflates the container_activity layout and keeps only its root, since no child view is exposed.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valrivio.fuzeapp.R;

/** Binding for the container_activity layout: a toolbar over the container of one board's fragment. */
public final class ContainerActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ContainerActivityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a window
    // or parent itself. The cast throws ClassCastException if the layout's root is not a
    // LinearLayout.
    View root = inflater.inflate(R.layout.container_activity, null, false);
    return new ContainerActivityBinding((LinearLayout) root);
  }
}
