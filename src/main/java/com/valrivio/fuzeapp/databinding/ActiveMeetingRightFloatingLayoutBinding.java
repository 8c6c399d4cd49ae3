/*
 * Wraps the meeting's side control column, already inflated, in typed fields: the root
 * LinearLayout plus the audio, share, notes and invite buttons. Callers pass the inflated root to
 * bind, which finds each button by id in a fixed order and hands them to the private constructor.
 * There is no inflate method here.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Typed handles for active_meeting_right_floating_layout, the meeting's side controls. All fields
 * are non-null and set once in the constructor.
 */
public final class ActiveMeetingRightFloatingLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button audioButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button notesButton;

  @NonNull
  public final Button inviteButton;

  private ActiveMeetingRightFloatingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button audioButton, @NonNull Button shareButton, @NonNull Button notesButton,
      @NonNull Button inviteButton) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.shareButton = shareButton;
    this.notesButton = notesButton;
    this.inviteButton = inviteButton;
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
  public static ActiveMeetingRightFloatingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this labeled block and skips the return, so control falls to
    // the error code below with id naming the failed lookup. The order is audio, share, notes,
    // invite, so a root lacking both share and invite reports only share.
    missingId: {
      id = R.id.audio_button;
      Button audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.notes_button;
      Button notesButton = ViewBindings.findChildViewById(rootView, id);
      if (notesButton == null) {
        break missingId;
      }

      id = R.id.invite_button;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root view is not a LinearLayout.
      return new ActiveMeetingRightFloatingLayoutBinding((LinearLayout) rootView, audioButton,
          shareButton, notesButton, inviteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
