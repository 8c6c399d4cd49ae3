/*
 * Binds the new-meeting fragment's toolbar, next button and four edit-text fields to views found
 * under a given root view. It also routes clicks on the next button and on the date, start-time
 * and end-time fields to the fragment's onNext, onDate, onStartTime and onEndTime. The constructor
 * does every lookup and listener setup in one pass. unbind reverses that work by clearing the
 * fragment's fields and the listeners on the four clickable views it kept. unbind works once per
 * instance; a second call throws IllegalStateException.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

public class NewMeetingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as already cleared.
   */
  private NewMeetingFragment target;

  /**
   * The clickable views are kept only so unbind can remove their click listeners without looking
   * them up again.
   */
  private View viewNext;

  private View viewMeetingDate;

  private View viewMeetingStartTime;

  private View viewMeetingEndTime;

  public NewMeetingFragment_ViewBinding(final NewMeetingFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.meeting_toolbar, "field 'mToolbar'", Toolbar.class);
    // The description string names the field and method, so the failure message for a missing view
    // says which binding needed it.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onNext'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", FuzeButton.class);
    viewNext = view;
    // Butter Knife's debouncing listener, so quick repeated taps on the button don't call onNext
    // several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext();
      }
    });
    target.mMeetingNameEdittext = Utils.findRequiredViewAsType(source, R.id.meeting_name_edittext, "field 'mMeetingNameEdittext'", FuzeEditText.class);
    view = Utils.findRequiredView(source, R.id.meeting_date_edittext, "field 'mMeetingDateEdittext' and method 'onDate'");
    target.mMeetingDateEdittext = Utils.castView(view, R.id.meeting_date_edittext, "field 'mMeetingDateEdittext'", FuzeEditText.class);
    viewMeetingDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_start_time_edittext, "field 'mMeetingStartTimeEditText' and method 'onStartTime'");
    target.mMeetingStartTimeEditText = Utils.castView(view, R.id.meeting_start_time_edittext, "field 'mMeetingStartTimeEditText'", FuzeEditText.class);
    viewMeetingStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_end_time_edittext, "field 'mMeetingEndTimeEdittext' and method 'onEndTime'");
    target.mMeetingEndTimeEdittext = Utils.castView(view, R.id.meeting_end_time_edittext, "field 'mMeetingEndTimeEdittext'", FuzeEditText.class);
    viewMeetingEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndTime();
      }
    });
  }

  @Override
  public void unbind() {
    NewMeetingFragment target = this.target;
    // Guard against a double unbind, which would otherwise hit the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNext = null;
    target.mMeetingNameEdittext = null;
    target.mMeetingDateEdittext = null;
    target.mMeetingStartTimeEditText = null;
    target.mMeetingEndTimeEdittext = null;

    // Listeners are detached because the anonymous listeners hold the fragment; clearing them lets
    // the views outlive the fragment without keeping it reachable.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewMeetingDate.setOnClickListener(null);
    viewMeetingDate = null;
    viewMeetingStartTime.setOnClickListener(null);
    viewMeetingStartTime = null;
    viewMeetingEndTime.setOnClickListener(null);
    viewMeetingEndTime = null;
  }
}
