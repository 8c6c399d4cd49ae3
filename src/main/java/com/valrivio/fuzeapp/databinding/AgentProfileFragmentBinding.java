/*
 * Wraps the root FrameLayout of agent_profile_fragment. The binding has no child fields, so bind
 * only casts the given view and never looks anything up.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding for the agent_profile_fragment layout: a frame holding the agent's profile fragment. */
public final class AgentProfileFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AgentProfileFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgentProfileFragmentBinding bind(@NonNull View rootView) {
    // Throws ClassCastException when the view passed is not a FrameLayout.
    return new AgentProfileFragmentBinding((FrameLayout) rootView);
  }
}
