/*
 * Binds the instant-meeting layout, exposing its view pager and notice banner as typed fields that
 * bind resolves once, with both inflate methods feeding into it. The RelativeLayout root appears
 * twice, as the private rootView and as the public meetingActivityContainer field.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.banner.RichActiveBanner;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;

import androidx.viewbinding.ViewBindings;

public final class NewInstantMeetingActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout meetingActivityContainer;

  @NonNull
  public final FuzeViewPager meetingViewpager;

  @NonNull
  public final RichActiveBanner noticeBannerLayout;

  private NewInstantMeetingActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout meetingActivityContainer, @NonNull FuzeViewPager meetingViewpager,
      @NonNull RichActiveBanner noticeBannerLayout) {
    this.rootView = rootView;
    this.meetingActivityContainer = meetingActivityContainer;
    this.meetingViewpager = meetingViewpager;
    this.noticeBannerLayout = noticeBannerLayout;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static NewInstantMeetingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewInstantMeetingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout params here; attaching happens below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.new_instant_meeting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewInstantMeetingActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The container is the root itself, cast rather than looked up, so a root that is not a
      // RelativeLayout fails here with ClassCastException before any id is checked.
      RelativeLayout meetingActivityContainer = (RelativeLayout) rootView;

      id = R.id.meeting_viewpager;
      FuzeViewPager meetingViewpager = (FuzeViewPager) ViewBindings.findChildViewById(rootView, id);
      // If meeting_viewpager is absent, the message names it even when notice_banner_layout is
      // also absent, because that lookup never runs.
      if (meetingViewpager == null) {
        break missingId;
      }

      id = R.id.notice_banner_layout;
      RichActiveBanner noticeBannerLayout = (RichActiveBanner) ViewBindings.findChildViewById(rootView, id);
      if (noticeBannerLayout == null) {
        break missingId;
      }

      // meetingActivityContainer and rootView refer to one object, so getRootLayout() and the
      // field return the same view.
      return new NewInstantMeetingActivityBinding((RelativeLayout) rootView,
          meetingActivityContainer, meetingViewpager, noticeBannerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
