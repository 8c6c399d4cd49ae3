/*
 * Binds the activity's three views from its layout and throws through Utils when an id is missing
 * or has another type; unbind clears the same fields, so the activity must not read them
 * afterwards.
 */
package com.valrivio.fuzeapp.ui.meetings.instant_meeting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.banner.RichActiveBanner;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;

public class InstantMeetingActivity_ViewBinding implements Unbinder {
  private InstantMeetingActivity target;

  public InstantMeetingActivity_ViewBinding(InstantMeetingActivity target) {
    // The one-argument form searches the window's decor view, which holds the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public InstantMeetingActivity_ViewBinding(InstantMeetingActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.meeting_activity_container, "field 'mRootView'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.meeting_viewpager, "field 'mViewPager'", FuzeViewPager.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.notice_banner_layout, "field 'mBanner'", RichActiveBanner.class);
  }

  @Override
  public void unbind() {
    InstantMeetingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mViewPager = null;
    target.mBanner = null;
  }
}
