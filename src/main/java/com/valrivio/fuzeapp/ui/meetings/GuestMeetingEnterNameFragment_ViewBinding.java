/*
 * Binds the guest name screen's views to the fragment. The constructor finds each required view in
 * source, casts it into the fragment's field where there is one, and attaches a listener that
 * forwards to a fragment method. It keeps each view and the text watcher so that unbind() can
 * detach exactly what was attached. unbind() may run only once per binding.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

/**
 * Connects the name field (with its after-text-changed watcher), the join button and the layout tap
 * target to the fragment.
 */
public class GuestMeetingEnterNameFragment_ViewBinding implements Unbinder {
  private GuestMeetingEnterNameFragment target;

  private View inputNameView;

  private TextWatcher inputNameTextWatcher;

  private View joinButtonView;

  private View layoutView;

  public GuestMeetingEnterNameFragment_ViewBinding(final GuestMeetingEnterNameFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the quoted description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.guest_meeting_input_name, "field 'mInputName' and method 'onMeetingNameTextChanged'");
    target.mInputName = Utils.castView(view, R.id.guest_meeting_input_name, "field 'mInputName'", FuzeEditText.class);
    inputNameView = view;
    // Only afterTextChanged forwards, passing the Editable to onMeetingNameTextChanged as a
    // CharSequence; the other two callbacks are empty.
    inputNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onMeetingNameTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onMeetingNameTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(inputNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.guest_meeting_join_button, "field 'mJoinButton' and method 'onJoinClicked'");
    target.mJoinButton = Utils.castView(view, R.id.guest_meeting_join_button, "field 'mJoinButton'", FuzeButton.class);
    joinButtonView = view;
    // The debouncing listener drops repeated taps that come in quick succession, so one tap
    // triggers onJoinClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinClicked(p0);
      }
    });
    // The layout has no fragment field; only its view is kept, so unbind() can clear its click
    // listener.
    view = Utils.findRequiredView(source, R.id.guest_meeting_enter_name_layout, "method 'onLayoutClicked'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuestMeetingEnterNameFragment target = this.target;
    // A second unbind() finds target null and throws instead of unbinding again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputName = null;
    target.mJoinButton = null;

    ((TextView) inputNameView).removeTextChangedListener(inputNameTextWatcher);
    // The watcher is removed through the same instance that was added, so this reference is
    // cleared only after the removal.
    inputNameTextWatcher = null;
    inputNameView = null;
    // Clearing the click listeners stops the views from calling into the unbound fragment.
    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
