package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding for the avatar_presence layout, which is only used through an include. */
public final class AvatarPresenceBinding {
  @NonNull
  private final View rootView;

  private AvatarPresenceBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static AvatarPresenceBinding bind(@NonNull View rootView) {
    return new AvatarPresenceBinding(rootView);
  }
}
