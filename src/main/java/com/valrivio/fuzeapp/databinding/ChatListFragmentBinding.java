/*
 * Holds typed references to the views of the chat_list_fragment layout, so callers reach them as
 * fields instead of looking them up by id. The inflate overloads build the view tree from that
 * layout, optionally add it to a parent, and hand the root to bind. bind looks up each required
 * child by id, wraps included sub-layouts in their own binding objects, and passes everything to
 * the private constructor. Once built the object does not change: every field is final and set
 * once. If any required view is absent, bind throws instead of returning a partial binding.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.ngchat.view.CustomFrameLayout;
import com.valrivio.fuzeapp.ui.widget.banner.QuietModeConversationBanner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private; both inflate overloads end in
 * bind as well.
 */
public final class ChatListFragmentBinding {
  /**
   * The layout's outermost view; it is private and exposed only through getRoot, which returns
   * this same object on every call.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBannersWrapper;

  /**
   * A nested binding, not a view: its own fields reach into the sub-tree rooted at the view found
   * under chat_message_layout.
   */
  @NonNull
  public final SendMessageLayoutBinding chatMessageLayout;

  @NonNull
  public final EmptyChatBinding emptyChat;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout formatInfo;

  @NonNull
  public final CoordinatorLayout formatInfoBottomSheet;

  @NonNull
  public final GridView galleryGridView;

  @NonNull
  public final RelativeLayout galleryLayout;

  @NonNull
  public final FrameLayout groupNameFragment;

  @NonNull
  public final ImageView iconAlbum;

  @NonNull
  public final ImageView iconCamera;

  @NonNull
  public final ViewUnreadItemsBannerBinding jumpToNewMessagesBanner;

  @NonNull
  public final RecyclerView mentionsRecyclerView;

  @NonNull
  public final MonitorModeOncallChatBannerBinding oncallBanner;

  @NonNull
  public final QuietModeConversationBanner quietModeBanner;

  @NonNull
  public final View recyclerviewAbove;

  @NonNull
  public final CustomFrameLayout recyclerviewFramelayout;

  @NonNull
  public final RelativeLayout recyclerviewWrapper;

  @NonNull
  public final SlidingUpPanelLayout slidingLayout;

  @NonNull
  public final LinearLayout stickyBottomLayout;

  @NonNull
  public final FrameLayout walkieTalkieLayoutContainer;

  /**
   * Only stores references and does no checks, so the non-null fields rely on bind having tested
   * every lookup before calling it.
   */
  private ChatListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBannersWrapper, @NonNull SendMessageLayoutBinding chatMessageLayout,
      @NonNull EmptyChatBinding emptyChat, @NonNull FloatingActionButton fab,
      @NonNull LinearLayout formatInfo, @NonNull CoordinatorLayout formatInfoBottomSheet,
      @NonNull GridView galleryGridView, @NonNull RelativeLayout galleryLayout,
      @NonNull FrameLayout groupNameFragment, @NonNull ImageView iconAlbum,
      @NonNull ImageView iconCamera, @NonNull ViewUnreadItemsBannerBinding jumpToNewMessagesBanner,
      @NonNull RecyclerView mentionsRecyclerView,
      @NonNull MonitorModeOncallChatBannerBinding oncallBanner,
      @NonNull QuietModeConversationBanner quietModeBanner, @NonNull View recyclerviewAbove,
      @NonNull CustomFrameLayout recyclerviewFramelayout,
      @NonNull RelativeLayout recyclerviewWrapper, @NonNull SlidingUpPanelLayout slidingLayout,
      @NonNull LinearLayout stickyBottomLayout,
      @NonNull FrameLayout walkieTalkieLayoutContainer) {
    this.rootView = rootView;
    this.bottomBannersWrapper = bottomBannersWrapper;
    this.chatMessageLayout = chatMessageLayout;
    this.emptyChat = emptyChat;
    this.fab = fab;
    this.formatInfo = formatInfo;
    this.formatInfoBottomSheet = formatInfoBottomSheet;
    this.galleryGridView = galleryGridView;
    this.galleryLayout = galleryLayout;
    this.groupNameFragment = groupNameFragment;
    this.iconAlbum = iconAlbum;
    this.iconCamera = iconCamera;
    this.jumpToNewMessagesBanner = jumpToNewMessagesBanner;
    this.mentionsRecyclerView = mentionsRecyclerView;
    this.oncallBanner = oncallBanner;
    this.quietModeBanner = quietModeBanner;
    this.recyclerviewAbove = recyclerviewAbove;
    this.recyclerviewFramelayout = recyclerviewFramelayout;
    this.recyclerviewWrapper = recyclerviewWrapper;
    this.slidingLayout = slidingLayout;
    this.stickyBottomLayout = stickyBottomLayout;
    this.walkieTalkieLayoutContainer = walkieTalkieLayoutContainer;
  }

  /**
   * Returns the top-level RelativeLayout, the same view that bind received.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout_ attributes get no parent to
   * build layout params from, and the caller must add the view to a hierarchy itself.
   */
  @NonNull
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // always false here, so the addView below is the only place the view joins the parent.
    View root = inflater.inflate(R.layout.chat_list_fragment, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception comes with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and stops at the first one it cannot find, so only that id is
   * reported even if later ones are missing too. Each cast assumes the layout declares exactly
   * that view type; a different type fails with ClassCastException rather than with the
   * missing-view error.
   */
  @NonNull
  public static ChatListFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bottom_banners_wrapper;
      // id is assigned before every lookup so that a failed lookup leaves the matching id in place
      // for the error path.
      LinearLayout bottomBannersWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBannersWrapper == null) {
        break missingId;
      }

      id = R.id.chat_message_layout;
      // Included layouts are fetched as plain View and passed to that layout's own bind, which
      // checks its inner views and can throw its own missing-view error.
      View chatMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageLayout == null) {
        break missingId;
      }
      SendMessageLayoutBinding binding_chatMessageLayout = SendMessageLayoutBinding.bind(chatMessageLayout);

      id = R.id.empty_chat;
      View emptyChat = ViewBindings.findChildViewById(rootView, id);
      if (emptyChat == null) {
        break missingId;
      }
      EmptyChatBinding binding_emptyChat = EmptyChatBinding.bind(emptyChat);

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.format_info;
      LinearLayout formatInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (formatInfo == null) {
        break missingId;
      }

      id = R.id.format_info_bottom_sheet;
      CoordinatorLayout formatInfoBottomSheet = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (formatInfoBottomSheet == null) {
        break missingId;
      }

      id = R.id.gallery_grid_view;
      GridView galleryGridView = (GridView) ViewBindings.findChildViewById(rootView, id);
      if (galleryGridView == null) {
        break missingId;
      }

      id = R.id.gallery_layout;
      RelativeLayout galleryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (galleryLayout == null) {
        break missingId;
      }

      id = R.id.group_name_fragment;
      FrameLayout groupNameFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupNameFragment == null) {
        break missingId;
      }

      id = R.id.icon_album;
      ImageView iconAlbum = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconAlbum == null) {
        break missingId;
      }

      id = R.id.icon_camera;
      ImageView iconCamera = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconCamera == null) {
        break missingId;
      }

      id = R.id.jump_to_new_messages_banner;
      View jumpToNewMessagesBanner = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNewMessagesBanner == null) {
        break missingId;
      }
      ViewUnreadItemsBannerBinding binding_jumpToNewMessagesBanner = ViewUnreadItemsBannerBinding.bind(jumpToNewMessagesBanner);

      id = R.id.mentions_recycler_view;
      RecyclerView mentionsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (mentionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.oncall_banner;
      View oncallBanner = ViewBindings.findChildViewById(rootView, id);
      if (oncallBanner == null) {
        break missingId;
      }
      MonitorModeOncallChatBannerBinding binding_oncallBanner = MonitorModeOncallChatBannerBinding.bind(oncallBanner);

      id = R.id.quiet_mode_banner;
      QuietModeConversationBanner quietModeBanner = (QuietModeConversationBanner) ViewBindings.findChildViewById(rootView, id);
      if (quietModeBanner == null) {
        break missingId;
      }

      id = R.id.recyclerview_above;
      View recyclerviewAbove = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewAbove == null) {
        break missingId;
      }

      id = R.id.recyclerview_framelayout;
      CustomFrameLayout recyclerviewFramelayout = (CustomFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewFramelayout == null) {
        break missingId;
      }

      id = R.id.recyclerview_wrapper;
      RelativeLayout recyclerviewWrapper = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewWrapper == null) {
        break missingId;
      }

      id = R.id.sliding_layout;
      SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) ViewBindings.findChildViewById(rootView, id);
      if (slidingLayout == null) {
        break missingId;
      }

      id = R.id.sticky_bottom_layout;
      LinearLayout stickyBottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (stickyBottomLayout == null) {
        break missingId;
      }

      id = R.id.walkie_talkie_layout_container;
      FrameLayout walkieTalkieLayoutContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (walkieTalkieLayoutContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout's top element to be
      // a RelativeLayout.
      return new ChatListFragmentBinding((RelativeLayout) rootView, bottomBannersWrapper,
          binding_chatMessageLayout, binding_emptyChat, fab, formatInfo, formatInfoBottomSheet,
          galleryGridView, galleryLayout, groupNameFragment, iconAlbum, iconCamera,
          binding_jumpToNewMessagesBanner, mentionsRecyclerView, binding_oncallBanner,
          quietModeBanner, recyclerviewAbove, recyclerviewFramelayout, recyclerviewWrapper,
          slidingLayout, stickyBottomLayout, walkieTalkieLayoutContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, if fab
    // is absent, id equals R.id.fab and the message ends in id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
