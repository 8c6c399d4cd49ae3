/*
 * Connects a RemoteControlActivity to its layout through Butterknife's Unbinder contract. The
 * constructor fills the activity's view fields. It attaches one debouncing click listener per
 * clickable id, each routing to the matching activity method. Each edit of the meeting id field is
 * forwarded to onMeetingIDTextChanged. The clicked views and the watcher are kept so that unbind,
 * allowed once, detaches exactly what was attached.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.FuzeToggleImageButton;

/**
 * Assigns the remote control screen's views and wires its clicks and the meeting id's text
 * watcher. Every view is required and type-checked.
 */
public class RemoteControlActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and used as the already-cleared marker.
   */
  private RemoteControlActivity target;
  /**
   * Filled in clickIds order, so index i holds the view whose listener routes clickIds[i].
   */
  private View[] clickViews;
  private TextView idView;
  /**
   * The same instance that was added is needed later to remove it from idView.
   */
  private TextWatcher idWatcher;

  public RemoteControlActivity_ViewBinding(final RemoteControlActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when the id is absent or the
    // view has another type.
    target.mJoinMeetingLayout = Utils.findRequiredViewAsType(source, R.id.remote_meeting_enter_id_layout, "field 'mJoinMeetingLayout'", LinearLayout.class);
    target.mControlViewLayout = Utils.findRequiredViewAsType(source, R.id.remote_meeting_control_layout, "field 'mControlViewLayout'", LinearLayout.class);
    target.mInputID = Utils.findRequiredViewAsType(source, R.id.remote_meeting_id_edittext, "field 'mInputID'", FuzeEditText.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.remote_meeting_next_button, "field 'mNextButton'", FuzeButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.remote_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mMeetingIdTextView = Utils.findRequiredViewAsType(source, R.id.remote_control_meetingId, "field 'mMeetingIdTextView'", FuzeTextView.class);
    target.mMeetingNameTextView = Utils.findRequiredViewAsType(source, R.id.remote_control_name, "field 'mMeetingNameTextView'", FuzeTextView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.remote_control_timer, "field 'mTimer'", FuzeTextView.class);
    target.mLoadingViewLayout = Utils.findRequiredViewAsType(source, R.id.remote_syncing_control_layout, "field 'mLoadingViewLayout'", LinearLayout.class);
    target.mMuteLayout = Utils.findRequiredViewAsType(source, R.id.remote_control_mute_layout, "field 'mMuteLayout'", LinearLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.remote_control_video_layout, "field 'mVideoLayout'", LinearLayout.class);
    target.mMuteButton = Utils.findRequiredViewAsType(source, R.id.remote_control_mute_btn, "field 'mMuteButton'", FuzeToggleImageButton.class);
    target.mAudioButton = Utils.findRequiredViewAsType(source, R.id.remote_control_audio_btn, "field 'mAudioButton'", FuzeToggleImageButton.class);
    target.mVideoButton = Utils.findRequiredViewAsType(source, R.id.remote_control_video_btn, "field 'mVideoButton'", FuzeToggleImageButton.class);
    target.mMuteText = Utils.findRequiredViewAsType(source, R.id.remote_control_mute_text, "field 'mMuteText'", FuzeTextView.class);
    target.mAudioText = Utils.findRequiredViewAsType(source, R.id.remote_control_audio_text, "field 'mAudioText'", FuzeTextView.class);
    target.mVideoText = Utils.findRequiredViewAsType(source, R.id.remote_control_video_text, "field 'mVideoText'", FuzeTextView.class);

    // The next button and the three toggle buttons are also bound as fields above, so those views
    // get both a field and a click listener.
    int[] clickIds = {R.id.remote_settings_layout, R.id.remote_meeting_next_button, R.id.remote_control_mute_btn,
        R.id.remote_control_audio_btn, R.id.remote_control_video_btn, R.id.remote_control_exit_btn};
    clickViews = new View[clickIds.length];
    for (int i = 0; i < clickIds.length; i++) {
      // Copied into a final local on each pass so each listener keeps its own id for the branch
      // below.
      final int id = clickIds[i];
      clickViews[i] = Utils.findRequiredView(source, id, "method for click");
      // Butterknife's debouncing listener ignores further clicks on any debounced view until its
      // re-enable runs on the main thread, so a fast double tap calls one handler.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Each id maps to one handler; for example, a tap on remote_control_video_btn calls
          // meetingVideoOn. The final else is reached only by remote_control_exit_btn, the one id
          // left in clickIds.
          if (id == R.id.remote_settings_layout) {
            target.onLayoutClicked(p0);
          } else if (id == R.id.remote_meeting_next_button) {
            target.onNextClicked(p0);
          } else if (id == R.id.remote_control_mute_btn) {
            target.muteClicked();
          } else if (id == R.id.remote_control_audio_btn) {
            target.audioClicked();
          } else if (id == R.id.remote_control_video_btn) {
            target.meetingVideoOn();
          } else {
            target.meetingExit();
          }
        }
      });
    }
    idView = target.mInputID;
    idWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Runs after every change to the field, including text set from code, and passes the whole
        // current text.
        target.onMeetingIDTextChanged(s);
      }
    };
    idView.addTextChangedListener(idWatcher);
  }

  @Override
  public void unbind() {
    RemoteControlActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the listeners and watcher the constructor added, so these views stop calling into
    // the activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    idView.removeTextChangedListener(idWatcher);
  }
}
