/*
 * Wraps the meeting's control bar, already inflated, in an object holding its root LinearLayout
 * and four buttons found by id. bind is the only way to get one: it looks up each button under the
 * given root, then either passes all of them to the private constructor or throws. Unlike the
 * bindings that implement ViewBinding, it has no inflate method, so the caller must inflate the
 * layout first.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Typed handles for active_meeting_bottom_floating_layout, the meeting's controls. All fields are
 * non-null and set once in the constructor.
 */
public final class ActiveMeetingBottomFloatingLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button muteButton;

  @NonNull
  public final Button videoButton;

  @NonNull
  public final Button participantsButton;

  @NonNull
  public final Button leaveButton;

  /**
   * Private, so every instance comes from bind with each lookup already checked.
   */
  private ActiveMeetingBottomFloatingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button muteButton, @NonNull Button videoButton, @NonNull Button participantsButton,
      @NonNull Button leaveButton) {
    this.rootView = rootView;
    this.muteButton = muteButton;
    this.videoButton = videoButton;
    this.participantsButton = participantsButton;
    this.leaveButton = leaveButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves every child; the first one absent ends the lookups with a NullPointerException
   * naming its id.
   */
  @NonNull
  public static ActiveMeetingBottomFloatingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. For
    // example, with mute_button present and video_button absent, it holds R.id.video_button and
    // only two lookups have run.
    missingId: {
      id = R.id.mute_button;
      Button muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.video_button;
      Button videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.participants_button;
      Button participantsButton = ViewBindings.findChildViewById(rootView, id);
      if (participantsButton == null) {
        break missingId;
      }

      id = R.id.leave_button;
      Button leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new ActiveMeetingBottomFloatingLayoutBinding((LinearLayout) rootView, muteButton,
          videoButton, participantsButton, leaveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
