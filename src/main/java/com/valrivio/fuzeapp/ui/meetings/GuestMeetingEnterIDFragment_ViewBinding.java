/*
 * Connects the ID page layout to the fragment. It finds the Next button, the ID field and the
 * progress bar by ID and stores them in the fragment's fields. It routes Next clicks to
 * onNextClicked, background clicks to onLayoutClicked, and each completed text edit to
 * onMeetingIDTextChanged. The fragment calls unbind from onDestroyView; unbind nulls those fields
 * and removes every listener added here.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

public class GuestMeetingEnterIDFragment_ViewBinding implements Unbinder {
  private GuestMeetingEnterIDFragment target;

  private View nextButtonView;

  private View inputIdView;

  private TextWatcher inputIdTextWatcher;

  private View layoutView;

  public GuestMeetingEnterIDFragment_ViewBinding(final GuestMeetingEnterIDFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.guest_meeting_next_button, "field 'mNextButton' and method 'onNextClicked'");
    target.mNextButton = Utils.castView(view, R.id.guest_meeting_next_button, "field 'mNextButton'", FuzeButton.class);
    nextButtonView = view;
    // The debouncing listener ignores repeat clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guest_meeting_id_edittext, "field 'mInputID' and method 'onMeetingIDTextChanged'");
    target.mInputID = Utils.castView(view, R.id.guest_meeting_id_edittext, "field 'mInputID'", FuzeEditText.class);
    inputIdView = view;
    // Only afterTextChanged forwards the edit; the other two callbacks are empty. castParam checks
    // that the Editable can be passed as the handler's CharSequence.
    inputIdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onMeetingIDTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onMeetingIDTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(inputIdTextWatcher);
    // The progress bar gets no listener, so unbind only nulls its field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.guest_meeting_enter_id_layout, "method 'onLayoutClicked'");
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
    GuestMeetingEnterIDFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mInputID = null;
    target.progressBar = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((TextView) inputIdView).removeTextChangedListener(inputIdTextWatcher);
    // The watcher removed above is the instance created at bind time, so later edits to the
    // detached field no longer reach the fragment.
    inputIdTextWatcher = null;
    inputIdView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
