/*
 * Binds the walkie_talkie_view layout's views to typed fields: inflate creates the view tree and
 * passes it to bind. bind searches below the root for sixteen child ids in a fixed order and keeps
 * each found view as-is, with no nested bindings. Once every lookup succeeds, the root is cast to
 * ConstraintLayout and all fields are stored in an immutable holder. The first absent id aborts
 * the lookup with an exception that names it.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.calls.widget.CallRipple;
import com.valrivio.fuzeapp.ui.calls.widget.RippleBackground;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.audio.AudioOutputsForPlayerView;

public final class WalkieTalkieViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView expandArrow;

  @NonNull
  public final AudioOutputsForPlayerView outputSelect;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final FuzeTextView recordHint;

  /**
   * This is a ConstraintLayout Group, so visibility set on this one object applies to every view
   * it references.
   */
  @NonNull
  public final Group recordView;

  /**
   * As a platform Chronometer, it only counts after start() is called, measuring from its base
   * time.
   */
  @NonNull
  public final Chronometer recordingTimer;

  @NonNull
  public final LinearLayout rippleContainer;

  @NonNull
  public final RippleBackground rippleWave;

  @NonNull
  public final ImageView speakingAvatar;

  @NonNull
  public final RelativeLayout speakingContainer;

  @NonNull
  public final FuzeTextView speakingName;

  @NonNull
  public final CallRipple speakingRipple;

  /**
   * A second Group, with its own set of referenced views separate from recordView.
   */
  @NonNull
  public final Group speakingView;

  @NonNull
  public final ImageView trashButton;

  @NonNull
  public final ImageButton turnOffWt;

  @NonNull
  public final FuzeTextView wtStatus;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every view is non-null.
   */
  private WalkieTalkieViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView expandArrow, @NonNull AudioOutputsForPlayerView outputSelect,
      @NonNull ImageButton recordButton, @NonNull FuzeTextView recordHint,
      @NonNull Group recordView, @NonNull Chronometer recordingTimer,
      @NonNull LinearLayout rippleContainer, @NonNull RippleBackground rippleWave,
      @NonNull ImageView speakingAvatar, @NonNull RelativeLayout speakingContainer,
      @NonNull FuzeTextView speakingName, @NonNull CallRipple speakingRipple,
      @NonNull Group speakingView, @NonNull ImageView trashButton, @NonNull ImageButton turnOffWt,
      @NonNull FuzeTextView wtStatus) {
    this.rootView = rootView;
    this.expandArrow = expandArrow;
    this.outputSelect = outputSelect;
    this.recordButton = recordButton;
    this.recordHint = recordHint;
    this.recordView = recordView;
    this.recordingTimer = recordingTimer;
    this.rippleContainer = rippleContainer;
    this.rippleWave = rippleWave;
    this.speakingAvatar = speakingAvatar;
    this.speakingContainer = speakingContainer;
    this.speakingName = speakingName;
    this.speakingRipple = speakingRipple;
    this.speakingView = speakingView;
    this.trashButton = trashButton;
    this.turnOffWt = turnOffWt;
    this.wtStatus = wtStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkieTalkieViewBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the returned root is unattached and the inflater has no
    // parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalkieTalkieViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attaching is done manually afterwards. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.walkie_talkie_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkieTalkieViewBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: the first absent
      // one in this sequence is the one named.
      id = R.id.expand_arrow;
      ImageView expandArrow = ViewBindings.findChildViewById(rootView, id);
      if (expandArrow == null) {
        break missingId;
      }

      id = R.id.output_select;
      // findChildViewById is generic, so the declared type sets the cast. A view with this id but
      // a different class throws ClassCastException here rather than taking the missing-id path.
      AudioOutputsForPlayerView outputSelect = ViewBindings.findChildViewById(rootView, id);
      if (outputSelect == null) {
        break missingId;
      }

      id = R.id.record_button;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_hint;
      FuzeTextView recordHint = ViewBindings.findChildViewById(rootView, id);
      if (recordHint == null) {
        break missingId;
      }

      id = R.id.record_view;
      Group recordView = ViewBindings.findChildViewById(rootView, id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.recording_timer;
      Chronometer recordingTimer = ViewBindings.findChildViewById(rootView, id);
      if (recordingTimer == null) {
        break missingId;
      }

      id = R.id.ripple_container;
      LinearLayout rippleContainer = ViewBindings.findChildViewById(rootView, id);
      if (rippleContainer == null) {
        break missingId;
      }

      id = R.id.ripple_wave;
      RippleBackground rippleWave = ViewBindings.findChildViewById(rootView, id);
      if (rippleWave == null) {
        break missingId;
      }

      id = R.id.speaking_avatar;
      ImageView speakingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (speakingAvatar == null) {
        break missingId;
      }

      id = R.id.speaking_container;
      RelativeLayout speakingContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakingContainer == null) {
        break missingId;
      }

      id = R.id.speaking_name;
      FuzeTextView speakingName = ViewBindings.findChildViewById(rootView, id);
      if (speakingName == null) {
        break missingId;
      }

      id = R.id.speaking_ripple;
      CallRipple speakingRipple = ViewBindings.findChildViewById(rootView, id);
      if (speakingRipple == null) {
        break missingId;
      }

      id = R.id.speaking_view;
      Group speakingView = ViewBindings.findChildViewById(rootView, id);
      if (speakingView == null) {
        break missingId;
      }

      id = R.id.trash_button;
      ImageView trashButton = ViewBindings.findChildViewById(rootView, id);
      if (trashButton == null) {
        break missingId;
      }

      id = R.id.turn_off_wt;
      ImageButton turnOffWt = ViewBindings.findChildViewById(rootView, id);
      if (turnOffWt == null) {
        break missingId;
      }

      id = R.id.wt_status;
      FuzeTextView wtStatus = ViewBindings.findChildViewById(rootView, id);
      if (wtStatus == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root of any other type fails here with
      // ClassCastException, even though every child was found.
      return new WalkieTalkieViewBinding((ConstraintLayout) rootView, expandArrow, outputSelect,
          recordButton, recordHint, recordView, recordingTimer, rippleContainer, rippleWave,
          speakingAvatar, speakingContainer, speakingName, speakingRipple, speakingView,
          trashButton, turnOffWt, wtStatus);
    }
    // This is reached only by a break, with id holding the id that failed; it is converted to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
