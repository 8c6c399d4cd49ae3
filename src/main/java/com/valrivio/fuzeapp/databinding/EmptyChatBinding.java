package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding for the empty_chat layout, which is only used through an include. */
public final class EmptyChatBinding {
  @NonNull
  private final View rootView;

  private EmptyChatBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyChatBinding bind(@NonNull View rootView) {
    return new EmptyChatBinding(rootView);
  }
}
