/*
 * Wraps a root view without looking up any child, so bind never throws and only stores the root
 * that getRoot returns.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding for the contactcenter_your_agents_empty_fragment layout: shown when no agent is supervised. */
public final class ContactcenterYourAgentsEmptyFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ContactcenterYourAgentsEmptyFragmentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterYourAgentsEmptyFragmentBinding bind(@NonNull View rootView) {
    // Any view is accepted, even one from an unrelated layout, since nothing about it is checked.
    return new ContactcenterYourAgentsEmptyFragmentBinding(rootView);
  }
}
