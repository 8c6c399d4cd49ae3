/*
 * Gives typed access to the views of the active meeting title bar, whose root is a RelativeLayout.
 * ActiveMeetingBinding.bind calls bind here on its title_layout view, and the inflate methods can
 * also build the layout on its own from R.layout.active_meeting_title. bind looks up nineteen
 * children by id in order and uses the root itself as titleLayout. It returns a fully populated
 * instance or throws a NullPointerException that names the first missing id.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Only bind creates instances, so each public field is non-null in any instance.
 */
public final class ActiveMeetingTitleBinding {
  /**
   * Same object as titleLayout; both come from casting the root passed to bind.
   */
  private final RelativeLayout rootView;

  public final LinearLayout activeMeetingCarModeLayout;

  public final LinearLayout activeMeetingMeetingMenuLayout;

  public final ImageView activeMeetingMenuButton;

  public final ImageButton backButton;

  public final FuzeTextView flagCount;

  public final ImageView flagRaised;

  public final LinearLayout flipperLayout;

  public final ImageView hamburgerButton;

  public final ImageView imageNetworkProblem;

  public final LinearLayout layoutLandscapeRecording;

  public final LinearLayout leftPart;

  public final TextView meetingTitle;

  public final FrameLayout newMessages;

  public final LinearLayout participantsHeader;

  public final FuzeTextView participantsHeaderTitle;

  public final ViewFlipper recordingFlipper;

  public final LinearLayout rightPart;

  public final AppCompatImageView rosterExpandButton;

  public final Chronometer ssfcTime;

  /**
   * Not a child lookup: it holds the root view, so it equals getRoot.
   */
  public final RelativeLayout titleLayout;

  /**
   * Assigns references unchanged; bind has already checked every one for null.
   */
  private ActiveMeetingTitleBinding(RelativeLayout rootView,
      LinearLayout activeMeetingCarModeLayout, LinearLayout activeMeetingMeetingMenuLayout,
      ImageView activeMeetingMenuButton, ImageButton backButton, FuzeTextView flagCount,
      ImageView flagRaised, LinearLayout flipperLayout, ImageView hamburgerButton,
      ImageView imageNetworkProblem, LinearLayout layoutLandscapeRecording, LinearLayout leftPart,
      TextView meetingTitle, FrameLayout newMessages, LinearLayout participantsHeader,
      FuzeTextView participantsHeaderTitle, ViewFlipper recordingFlipper, LinearLayout rightPart,
      AppCompatImageView rosterExpandButton, Chronometer ssfcTime, RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.activeMeetingCarModeLayout = activeMeetingCarModeLayout;
    this.activeMeetingMeetingMenuLayout = activeMeetingMeetingMenuLayout;
    this.activeMeetingMenuButton = activeMeetingMenuButton;
    this.backButton = backButton;
    this.flagCount = flagCount;
    this.flagRaised = flagRaised;
    this.flipperLayout = flipperLayout;
    this.hamburgerButton = hamburgerButton;
    this.imageNetworkProblem = imageNetworkProblem;
    this.layoutLandscapeRecording = layoutLandscapeRecording;
    this.leftPart = leftPart;
    this.meetingTitle = meetingTitle;
    this.newMessages = newMessages;
    this.participantsHeader = participantsHeader;
    this.participantsHeaderTitle = participantsHeaderTitle;
    this.recordingFlipper = recordingFlipper;
    this.rightPart = rightPart;
    this.rosterExpandButton = rosterExpandButton;
    this.ssfcTime = ssfcTime;
    this.titleLayout = titleLayout;
  }

  /**
   * Returns the RelativeLayout at the top of the title bar tree.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, so the root gets no container layout params.
   */
  public static ActiveMeetingTitleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView throws
   * NullPointerException.
   */
  public static ActiveMeetingTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the title bar's own root, which bind needs,
    // instead of the parent.
    View root = inflater.inflate(com.valrivio.fuzeapp.R.layout.active_meeting_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first absent id, and ClassCastException if a found view,
   * or the root, is not of the expected class; nothing is bound on failure.
   */
  public static ActiveMeetingTitleBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Breaks leave this block with id naming the failed lookup; the only exit on success is the
    // return inside.
    missingId: {
      id = R.id.active_meeting_car_mode_layout;
      // The generic lookup casts at this assignment, so an id attached to a view of another class
      // throws ClassCastException here rather than later.
      LinearLayout activeMeetingCarModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeMeetingCarModeLayout == null) {
        break missingId;
      }

      id = R.id.active_meeting_meeting_menu_layout;
      LinearLayout activeMeetingMeetingMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeMeetingMeetingMenuLayout == null) {
        break missingId;
      }

      id = R.id.active_meeting_menu_button;
      ImageView activeMeetingMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (activeMeetingMenuButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.flag_count;
      FuzeTextView flagCount = ViewBindings.findChildViewById(rootView, id);
      if (flagCount == null) {
        break missingId;
      }

      id = R.id.flag_raised;
      ImageView flagRaised = ViewBindings.findChildViewById(rootView, id);
      if (flagRaised == null) {
        break missingId;
      }

      id = R.id.flipper_layout;
      LinearLayout flipperLayout = ViewBindings.findChildViewById(rootView, id);
      if (flipperLayout == null) {
        break missingId;
      }

      id = R.id.hamburger_button;
      ImageView hamburgerButton = ViewBindings.findChildViewById(rootView, id);
      if (hamburgerButton == null) {
        break missingId;
      }

      id = R.id.image_network_problem;
      ImageView imageNetworkProblem = ViewBindings.findChildViewById(rootView, id);
      if (imageNetworkProblem == null) {
        break missingId;
      }

      id = R.id.layout_landscape_recording;
      LinearLayout layoutLandscapeRecording = ViewBindings.findChildViewById(rootView, id);
      if (layoutLandscapeRecording == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.meeting_title;
      TextView meetingTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingTitle == null) {
        break missingId;
      }

      id = R.id.new_messages;
      FrameLayout newMessages = ViewBindings.findChildViewById(rootView, id);
      if (newMessages == null) {
        break missingId;
      }

      id = R.id.participants_header;
      LinearLayout participantsHeader = ViewBindings.findChildViewById(rootView, id);
      if (participantsHeader == null) {
        break missingId;
      }

      id = R.id.participants_header_title;
      FuzeTextView participantsHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (participantsHeaderTitle == null) {
        break missingId;
      }

      id = R.id.recording_flipper;
      ViewFlipper recordingFlipper = ViewBindings.findChildViewById(rootView, id);
      if (recordingFlipper == null) {
        break missingId;
      }

      id = R.id.right_part;
      LinearLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      id = R.id.roster_expand_button;
      // Declared as AppCompatImageView, so the view with this id must be that class or a subclass.
      AppCompatImageView rosterExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (rosterExpandButton == null) {
        break missingId;
      }

      id = R.id.ssfc_time;
      // A Chronometer is required here; a plain TextView with this id would fail the cast.
      Chronometer ssfcTime = ViewBindings.findChildViewById(rootView, id);
      if (ssfcTime == null) {
        break missingId;
      }

      // No lookup: the root is itself the titleLayout view, and this cast throws if the root is
      // not a RelativeLayout.
      RelativeLayout titleLayout = (RelativeLayout) rootView;

      // Parameter order must match the constructor; several adjacent parameters share a type, so a
      // swap would compile but bind the wrong view.
      return new ActiveMeetingTitleBinding((RelativeLayout) rootView, activeMeetingCarModeLayout,
          activeMeetingMeetingMenuLayout, activeMeetingMenuButton, backButton, flagCount, flagRaised,
          flipperLayout, hamburgerButton, imageNetworkProblem, layoutLandscapeRecording, leftPart,
          meetingTitle, newMessages, participantsHeader, participantsHeaderTitle, recordingFlipper,
          rightPart, rosterExpandButton, ssfcTime, titleLayout);
    }
    // getResourceName expands the int id to a package:id/entry string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception instead of a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
