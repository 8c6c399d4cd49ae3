/*
 * Assigns the schedule activity's pager from the activity's view by id, and unbind sets that field
 * back to null. A second unbind throws.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;

/**
 * Assigns the activity's pager from its layout; the view is required and type-checked.
 */
public class ScheduleMeetingActivity_ViewBinding implements Unbinder {
  private ScheduleMeetingActivity target;

  public ScheduleMeetingActivity_ViewBinding(ScheduleMeetingActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or its view is not a FuzeViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.meeting_viewpager, "field 'mViewPager'", FuzeViewPager.class);
  }

  @Override
  public void unbind() {
    ScheduleMeetingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
