/*
 * Binds the walkie_talkie_item layout's views to typed fields: inflate builds the view tree and
 * passes it to bind. bind looks up each required child by id and wraps the list_image, subtitle
 * and title children in their own nested bindings. It then builds a holder whose fields are all
 * set. The root must be a ConstraintLayout and is also exposed as inboxItemContainer. The first
 * missing child stops the lookup and throws an exception naming its id.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

public final class WalkieTalkieItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  /**
   * This is the same object as rootView, because bind casts the root rather than searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout inboxItemContainer;

  /**
   * Holds the nested binding built from the list_image child, not the raw view.
   */
  @NonNull
  public final AvatarPresenceBinding listImage;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final ImageButton overflowButton;

  @NonNull
  public final SubtitleTextviewBinding subtitleTextview;

  @NonNull
  public final TitleTextviewBinding titleTextview;

  private WalkieTalkieItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull ConstraintLayout inboxItemContainer, @NonNull AvatarPresenceBinding listImage,
      @NonNull ImageView messageIcon, @NonNull ImageButton overflowButton,
      @NonNull SubtitleTextviewBinding subtitleTextview,
      @NonNull TitleTextviewBinding titleTextview) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.inboxItemContainer = inboxItemContainer;
    this.listImage = listImage;
    this.messageIcon = messageIcon;
    this.overflowButton = overflowButton;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkieTalkieItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, and the returned
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalkieTalkieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false, and attaching is done by hand below. This lets the
    // inflater still build layout params from parent while returning the new root rather than the
    // parent. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.walkie_talkie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkieTalkieItemBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // findChildViewById searches below the root, not the root itself, so the root is cast
      // instead of looked up. A root that is not a ConstraintLayout fails here with
      // ClassCastException, not through the missing-id path.
      ConstraintLayout inboxItemContainer = (ConstraintLayout) rootView;

      id = R.id.list_image;
      View listImage = ViewBindings.findChildViewById(rootView, id);
      if (listImage == null) {
        break missingId;
      }
      // The found child goes to the nested binding's bind, and only the wrapper is kept.
      AvatarPresenceBinding bindingListImage = AvatarPresenceBinding.bind(listImage);

      id = R.id.message_icon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.overflow_button;
      ImageButton overflowButton = ViewBindings.findChildViewById(rootView, id);
      if (overflowButton == null) {
        break missingId;
      }

      id = R.id.subtitle_textview;
      View subtitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextview == null) {
        break missingId;
      }
      SubtitleTextviewBinding bindingSubtitleTextview = SubtitleTextviewBinding.bind(subtitleTextview);

      id = R.id.title_textview;
      View titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }
      TitleTextviewBinding bindingTitleTextview = TitleTextviewBinding.bind(titleTextview);

      return new WalkieTalkieItemBinding((ConstraintLayout) rootView, barrier,
          inboxItemContainer, bindingListImage, messageIcon, overflowButton,
          bindingSubtitleTextview, bindingTitleTextview);
    }
    // This is reached only through a break, with id still holding the last id tried.
    // getResourceName turns it into a package:type/entry name, for example one ending in
    // id/message_icon when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
