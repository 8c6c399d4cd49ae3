/*
 * Wraps a FrameLayout root with no child lookups, so bind cannot fail on a missing view. The class
 * does not implement ViewBinding, so it cannot be passed where that interface is expected.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Typed handle for meeting_roster_fragment, the roster's place in the meeting's bottom sheet.
 */
public final class MeetingRosterFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  private MeetingRosterFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingRosterFragmentBinding bind(@NonNull View rootView) {
    // This cast throws ClassCastException if the root is not a FrameLayout. Nothing else about the
    // root is checked.
    return new MeetingRosterFragmentBinding((FrameLayout) rootView);
  }
}
