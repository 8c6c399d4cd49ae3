/*
 * Connects the activity's layout to its fields and click handlers. The constructor finds the pager
 * and the back button by ID and stores them in the activity, then wires the back button to
 * onBackClicked and the close button to close. unbind reverses this: it nulls the activity's view
 * fields and detaches both listeners. unbind may run only once.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.NonSwipeableViewPager;

public class GuestMeetingActivity_ViewBinding implements Unbinder {
  private GuestMeetingActivity target;

  private View backButtonView;

  private View closeButtonView;

  public GuestMeetingActivity_ViewBinding(GuestMeetingActivity target) {
    // The window's decor view is the root for every view lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public GuestMeetingActivity_ViewBinding(final GuestMeetingActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.join_meeting_view_pager, "field 'mViewPager'", NonSwipeableViewPager.class);
    view = Utils.findRequiredView(source, R.id.guest_meeting_back_button, "field 'mBackButton' and method 'onBackClicked'");
    target.mBackButton = Utils.castView(view, R.id.guest_meeting_back_button, "field 'mBackButton'", ImageButton.class);
    backButtonView = view;
    // The debouncing listener ignores repeat clicks that come in quick succession, so a fast
    // double tap moves back by only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.guest_meeting_close_button, "method 'close'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    GuestMeetingActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBackButton = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
