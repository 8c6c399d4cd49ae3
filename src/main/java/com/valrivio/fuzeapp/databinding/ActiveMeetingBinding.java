/*
 * Gives typed access to the views of the active meeting screen, whose root is a
 * LockedDrawerLayout. The inflate methods build the tree from R.layout.active_meeting, optionally
 * add it to a parent, and always finish in bind, the one place that resolves ids to views. bind
 * looks up children in a fixed order and wraps four included sub-layouts (bottom and right
 * floating buttons, roster bottom sheet, title bar) in their own binding classes. It then either
 * returns a fully populated instance or throws a NullPointerException naming the first id it could
 * not find. All fields are final and set once, so a binding reflects the tree as it was when
 * bound.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.meetings.roster.views.LockedDrawerLayout;
import com.valrivio.fuzeapp.ui.meetings.views.ContentWebView;
import com.valrivio.fuzeapp.ui.meetings.views.FuzeSurfaceView;
import com.valrivio.fuzeapp.ui.meetings.views.FuzeVideoSurfaceView;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Instances can only come from bind, since the constructor is private, so every public field is
 * non-null once an instance exists.
 */
public final class ActiveMeetingBinding {
  /**
   * Same object as meetingParticipantsDrawerLayout, because bind casts the root view to
   * LockedDrawerLayout for both.
   */
  private final LockedDrawerLayout rootView;

  public final RelativeLayout activeMeetingContent;

  public final FrameLayout activeMeetingFragmentContainer;

  public final RelativeLayout activeMeetingLayout;

  public final LinearLayout alertsFrame;

  public final ScrollView attendeeProfileContainer;

  /**
   * A nested binding rather than a view, built by ActiveMeetingBottomFloatingLayoutBinding.bind
   * over the view with id bottom_floating_button_layout; its own views are reached through it.
   */
  public final ActiveMeetingBottomFloatingLayoutBinding bottomFloatingButtonLayout;

  public final RelativeLayout chatNotePanel;

  public final LinearLayout closeProfile;

  public final LinearLayout contentActiveMeeting;

  public final FrameLayout contentFramelayout;

  public final RelativeLayout contentLayout;

  public final FrameLayout contentLockerLayout;

  public final FrameLayout framelayoutGap;

  public final FrameLayout fullScreenFramelayout;

  public final ImageView imageShowHideBottomPods;

  public final CoordinatorLayout meetingParticipantsBottomSheet;

  /**
   * Not looked up by id: bind stores the root here, so this field and getRoot return the same
   * instance.
   */
  public final LockedDrawerLayout meetingParticipantsDrawerLayout;

  /**
   * Nested binding over the view with id meeting_roster_wrapper_bottomsheet, created with
   * MeetingRosterFragmentBinding.bind.
   */
  public final MeetingRosterFragmentBinding meetingRosterWrapperBottomsheet;

  public final FrameLayout meetingRosterWrapperDrawer;

  public final View portraitGap;

  public final LinearLayout profileWrapper;

  /**
   * Nested binding over the view with id right_floating_button_layout.
   */
  public final ActiveMeetingRightFloatingLayoutBinding rightFloatingButtonLayout;

  public final LinearLayout screenshareView;

  public final FuzeButton stopSharingBtn;

  public final FuzeVideoSurfaceView surfaceviewSceneManager;

  public final FuzeSurfaceView surfaceviewScreenViewer;

  public final TabLayout tabLayoutDrawer;

  /**
   * Nested binding over the title bar; ActiveMeetingTitleBinding.bind requires the view with id
   * title_layout to be a RelativeLayout.
   */
  public final ActiveMeetingTitleBinding titleLayout;

  public final View viewBottom;

  public final ViewPager viewPagerDrawer;

  public final View viewTop;

  public final ContentWebView webviewContent;

  /**
   * Stores each reference as given without checks; bind is the only caller and passes values it
   * has already null-checked.
   */
  private ActiveMeetingBinding(LockedDrawerLayout rootView,
      RelativeLayout activeMeetingContent, FrameLayout activeMeetingFragmentContainer,
      RelativeLayout activeMeetingLayout, LinearLayout alertsFrame,
      ScrollView attendeeProfileContainer,
      ActiveMeetingBottomFloatingLayoutBinding bottomFloatingButtonLayout,
      RelativeLayout chatNotePanel, LinearLayout closeProfile, LinearLayout contentActiveMeeting,
      FrameLayout contentFramelayout, RelativeLayout contentLayout,
      FrameLayout contentLockerLayout, FrameLayout framelayoutGap,
      FrameLayout fullScreenFramelayout, ImageView imageShowHideBottomPods,
      CoordinatorLayout meetingParticipantsBottomSheet,
      LockedDrawerLayout meetingParticipantsDrawerLayout,
      MeetingRosterFragmentBinding meetingRosterWrapperBottomsheet,
      FrameLayout meetingRosterWrapperDrawer, View portraitGap, LinearLayout profileWrapper,
      ActiveMeetingRightFloatingLayoutBinding rightFloatingButtonLayout,
      LinearLayout screenshareView, FuzeButton stopSharingBtn,
      FuzeVideoSurfaceView surfaceviewSceneManager, FuzeSurfaceView surfaceviewScreenViewer,
      TabLayout tabLayoutDrawer, ActiveMeetingTitleBinding titleLayout, View viewBottom,
      ViewPager viewPagerDrawer, View viewTop, ContentWebView webviewContent) {
    this.rootView = rootView;
    this.activeMeetingContent = activeMeetingContent;
    this.activeMeetingFragmentContainer = activeMeetingFragmentContainer;
    this.activeMeetingLayout = activeMeetingLayout;
    this.alertsFrame = alertsFrame;
    this.attendeeProfileContainer = attendeeProfileContainer;
    this.bottomFloatingButtonLayout = bottomFloatingButtonLayout;
    this.chatNotePanel = chatNotePanel;
    this.closeProfile = closeProfile;
    this.contentActiveMeeting = contentActiveMeeting;
    this.contentFramelayout = contentFramelayout;
    this.contentLayout = contentLayout;
    this.contentLockerLayout = contentLockerLayout;
    this.framelayoutGap = framelayoutGap;
    this.fullScreenFramelayout = fullScreenFramelayout;
    this.imageShowHideBottomPods = imageShowHideBottomPods;
    this.meetingParticipantsBottomSheet = meetingParticipantsBottomSheet;
    this.meetingParticipantsDrawerLayout = meetingParticipantsDrawerLayout;
    this.meetingRosterWrapperBottomsheet = meetingRosterWrapperBottomsheet;
    this.meetingRosterWrapperDrawer = meetingRosterWrapperDrawer;
    this.portraitGap = portraitGap;
    this.profileWrapper = profileWrapper;
    this.rightFloatingButtonLayout = rightFloatingButtonLayout;
    this.screenshareView = screenshareView;
    this.stopSharingBtn = stopSharingBtn;
    this.surfaceviewSceneManager = surfaceviewSceneManager;
    this.surfaceviewScreenViewer = surfaceviewScreenViewer;
    this.tabLayoutDrawer = tabLayoutDrawer;
    this.titleLayout = titleLayout;
    this.viewBottom = viewBottom;
    this.viewPagerDrawer = viewPagerDrawer;
    this.viewTop = viewTop;
    this.webviewContent = webviewContent;
  }

  /**
   * Returns the top of the inflated tree, the view to install in an activity or fragment.
   */
  public LockedDrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached; the caller must add it to the hierarchy.
   */
  public static ActiveMeetingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws; when false, a non-null
   * parent is still used to build layout params for the root.
   */
  public static ActiveMeetingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is the
    // view bind needs; attaching is done separately below.
    View root = inflater.inflate(com.valrivio.fuzeapp.R.layout.active_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if any required id is absent, and ClassCastException if a view, or
   * the root itself, has a different type than the field expects. Lookups run in the listed order,
   * so only the first missing id is reported.
   */
  public static ActiveMeetingBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block with id still set, and a successful run
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.active_meeting_content;
      // findChildViewById is generic and searches the root's descendants; the cast to
      // RelativeLayout happens at this assignment, so a view of another class with this id throws
      // ClassCastException here.
      RelativeLayout activeMeetingContent = ViewBindings.findChildViewById(rootView, id);
      if (activeMeetingContent == null) {
        break missingId;
      }

      id = R.id.active_meeting_fragment_container;
      FrameLayout activeMeetingFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeMeetingFragmentContainer == null) {
        break missingId;
      }

      id = R.id.active_meeting_layout;
      RelativeLayout activeMeetingLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeMeetingLayout == null) {
        break missingId;
      }

      id = R.id.alerts_frame;
      LinearLayout alertsFrame = ViewBindings.findChildViewById(rootView, id);
      if (alertsFrame == null) {
        break missingId;
      }

      id = R.id.attendee_profile_container;
      ScrollView attendeeProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (attendeeProfileContainer == null) {
        break missingId;
      }

      id = R.id.bottom_floating_button_layout;
      // Included layouts are looked up as plain View; typed access to their contents comes from
      // the nested binding.
      View bottomFloatingButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatingButtonLayout == null) {
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside the included layout makes it throw
      // its own exception before the remaining ids here are checked.
      ActiveMeetingBottomFloatingLayoutBinding binding_bottomFloatingButtonLayout = ActiveMeetingBottomFloatingLayoutBinding.bind(bottomFloatingButtonLayout);

      id = R.id.chat_note_panel;
      RelativeLayout chatNotePanel = ViewBindings.findChildViewById(rootView, id);
      if (chatNotePanel == null) {
        break missingId;
      }

      id = R.id.close_profile;
      LinearLayout closeProfile = ViewBindings.findChildViewById(rootView, id);
      if (closeProfile == null) {
        break missingId;
      }

      id = R.id.content_active_meeting;
      LinearLayout contentActiveMeeting = ViewBindings.findChildViewById(rootView, id);
      if (contentActiveMeeting == null) {
        break missingId;
      }

      id = R.id.content_framelayout;
      FrameLayout contentFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (contentFramelayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_locker_layout;
      FrameLayout contentLockerLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLockerLayout == null) {
        break missingId;
      }

      id = R.id.framelayout_gap;
      FrameLayout framelayoutGap = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutGap == null) {
        break missingId;
      }

      id = R.id.full_screen_framelayout;
      FrameLayout fullScreenFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenFramelayout == null) {
        break missingId;
      }

      id = R.id.image_show_hide_bottom_pods;
      ImageView imageShowHideBottomPods = ViewBindings.findChildViewById(rootView, id);
      if (imageShowHideBottomPods == null) {
        break missingId;
      }

      id = R.id.meeting_participants_bottom_sheet;
      CoordinatorLayout meetingParticipantsBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (meetingParticipantsBottomSheet == null) {
        break missingId;
      }

      // The root doubles as this field without a lookup; if the root is not a LockedDrawerLayout,
      // this cast throws after the preceding lookups have passed.
      LockedDrawerLayout meetingParticipantsDrawerLayout = (LockedDrawerLayout) rootView;

      id = R.id.meeting_roster_wrapper_bottomsheet;
      View meetingRosterWrapperBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (meetingRosterWrapperBottomsheet == null) {
        break missingId;
      }
      // The roster bottom sheet gets its own binding immediately, with the same early failure as
      // the other nested bindings.
      MeetingRosterFragmentBinding binding_meetingRosterWrapperBottomsheet = MeetingRosterFragmentBinding.bind(meetingRosterWrapperBottomsheet);

      id = R.id.meeting_roster_wrapper_drawer;
      FrameLayout meetingRosterWrapperDrawer = ViewBindings.findChildViewById(rootView, id);
      if (meetingRosterWrapperDrawer == null) {
        break missingId;
      }

      id = R.id.portrait_gap;
      View portraitGap = ViewBindings.findChildViewById(rootView, id);
      if (portraitGap == null) {
        break missingId;
      }

      id = R.id.profile_wrapper;
      LinearLayout profileWrapper = ViewBindings.findChildViewById(rootView, id);
      if (profileWrapper == null) {
        break missingId;
      }

      id = R.id.right_floating_button_layout;
      View rightFloatingButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightFloatingButtonLayout == null) {
        break missingId;
      }
      // A failure inside the right floating layout stops this bind before screenshare_view is
      // checked.
      ActiveMeetingRightFloatingLayoutBinding binding_rightFloatingButtonLayout = ActiveMeetingRightFloatingLayoutBinding.bind(rightFloatingButtonLayout);

      id = R.id.screenshare_view;
      LinearLayout screenshareView = ViewBindings.findChildViewById(rootView, id);
      if (screenshareView == null) {
        break missingId;
      }

      id = R.id.stop_sharing_btn;
      FuzeButton stopSharingBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopSharingBtn == null) {
        break missingId;
      }

      id = R.id.surfaceview_scene_manager;
      FuzeVideoSurfaceView surfaceviewSceneManager = ViewBindings.findChildViewById(rootView, id);
      if (surfaceviewSceneManager == null) {
        break missingId;
      }

      id = R.id.surfaceview_screen_viewer;
      FuzeSurfaceView surfaceviewScreenViewer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceviewScreenViewer == null) {
        break missingId;
      }

      id = R.id.tab_layout_drawer;
      TabLayout tabLayoutDrawer = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutDrawer == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title bar view passed here must be a RelativeLayout, since
      // ActiveMeetingTitleBinding.bind casts its root to that type.
      ActiveMeetingTitleBinding binding_titleLayout = ActiveMeetingTitleBinding.bind(titleLayout);

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_pager_drawer;
      ViewPager viewPagerDrawer = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerDrawer == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      id = R.id.webview_content;
      ContentWebView webviewContent = ViewBindings.findChildViewById(rootView, id);
      if (webviewContent == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; argument order must match the constructor's
      // parameter list exactly, because several neighbours share a type and a swap would still
      // compile.
      return new ActiveMeetingBinding((LockedDrawerLayout) rootView, activeMeetingContent,
          activeMeetingFragmentContainer, activeMeetingLayout, alertsFrame,
          attendeeProfileContainer, binding_bottomFloatingButtonLayout, chatNotePanel, closeProfile,
          contentActiveMeeting, contentFramelayout, contentLayout, contentLockerLayout,
          framelayoutGap, fullScreenFramelayout, imageShowHideBottomPods,
          meetingParticipantsBottomSheet, meetingParticipantsDrawerLayout,
          binding_meetingRosterWrapperBottomsheet, meetingRosterWrapperDrawer, portraitGap,
          profileWrapper, binding_rightFloatingButtonLayout, screenshareView, stopSharingBtn,
          surfaceviewSceneManager, surfaceviewScreenViewer, tabLayoutDrawer, binding_titleLayout,
          viewBottom, viewPagerDrawer, viewTop, webviewContent);
    }
    // Converts the integer id into its full resource name, of the form package:id/entry, so the
    // message identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
