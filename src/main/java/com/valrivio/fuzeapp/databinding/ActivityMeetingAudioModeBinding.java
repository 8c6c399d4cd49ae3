/*
 * Ties the activity_meeting_audio_mode layout to typed fields under a LinearLayout root: the close
 * icon, the meeting id and name texts, the audio mode selector, the auto-join checkbox and the
 * join button. inflate always inflates with no parent and goes straight to bind. Unlike the
 * neighbouring bindings, bind runs all six lookups first and then checks them together.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.meetings.views.AudioModeSelectorView;

/**
 * Binding for the activity_meeting_audio_mode layout: the meeting, the audio mode choice, the
 * auto-join box and the join and close buttons.
 */
public final class ActivityMeetingAudioModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final TextView meetingIdTextView;

  @NonNull
  public final TextView meetingNameTextView;

  @NonNull
  public final AudioModeSelectorView audioModeSelectorView;

  @NonNull
  public final CheckBox autoJoinCheckBox;

  @NonNull
  public final Button joinMeetingButton;

  private ActivityMeetingAudioModeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeImageView, @NonNull TextView meetingIdTextView,
      @NonNull TextView meetingNameTextView, @NonNull AudioModeSelectorView audioModeSelectorView,
      @NonNull CheckBox autoJoinCheckBox, @NonNull Button joinMeetingButton) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.meetingIdTextView = meetingIdTextView;
    this.meetingNameTextView = meetingNameTextView;
    this.audioModeSelectorView = audioModeSelectorView;
    this.autoJoinCheckBox = autoJoinCheckBox;
    this.joinMeetingButton = joinMeetingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingAudioModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout params, since
    // there is no parent to build them for.
    return bind(inflater.inflate(R.layout.activity_meeting_audio_mode, null, false));
  }

  @NonNull
  public static ActivityMeetingAudioModeBinding bind(@NonNull View rootView) {
    // Every lookup runs even when an earlier one finds nothing, so all six ids are searched on
    // each call.
    ImageView closeImageView = ViewBindings.findChildViewById(rootView, R.id.close_image_view);
    TextView meetingIdTextView = ViewBindings.findChildViewById(rootView, R.id.meeting_id_text_view);
    TextView meetingNameTextView = ViewBindings.findChildViewById(rootView, R.id.meeting_name_text_view);
    AudioModeSelectorView audioModeSelectorView = ViewBindings.findChildViewById(rootView, R.id.audio_mode_selector_view);
    CheckBox autoJoinCheckBox = ViewBindings.findChildViewById(rootView, R.id.auto_join_check_box);
    Button joinMeetingButton = ViewBindings.findChildViewById(rootView, R.id.join_meeting_button);
    // One check covers all six views, so the exception names only the layout and does not tell
    // which of the six ids was absent.
    if (closeImageView == null || meetingIdTextView == null || meetingNameTextView == null
        || audioModeSelectorView == null || autoJoinCheckBox == null || joinMeetingButton == null) {
      throw new NullPointerException("Missing required view in activity_meeting_audio_mode");
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new ActivityMeetingAudioModeBinding((LinearLayout) rootView, closeImageView,
        meetingIdTextView, meetingNameTextView, audioModeSelectorView, autoJoinCheckBox,
        joinMeetingButton);
  }
}
