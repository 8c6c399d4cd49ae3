package com.valrivio.fuzeapp.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.valrivio.fuzeapp.R;

/**
 * Loads avatars with Glide: contact pictures from their URL, and group avatars from a set of local
 * drawables picked by conversation id. Avatars are cropped to a circle.
 */
public class ImageLoader {

  /** Group avatars; a conversation always gets the same one. */
  private static final int[] GROUP_AVATARS = {
      R.drawable.group_avatar_1, R.drawable.group_avatar_2,
      R.drawable.group_avatar_3, R.drawable.group_avatar_4};

  private final Context mContext;

  public ImageLoader(Context context) {
    // Loads into targets are tied to the application, not to a screen that may close first.
    mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  /**
   * Loads a picture (a file or a URL; a path as given) into the view, the placeholder meanwhile.
   */
  public void loadImageView(ImageView imageView, Object source, int placeholder) {
    Glide.with(mContext).load(source).placeholder(placeholder).into(imageView);
  }

  /**
   * The group avatar drawable for a conversation; the first one when the id is empty.
   */
  @DrawableRes
  public static int getResourceForGroups(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return GROUP_AVATARS[0];
    }
    return GROUP_AVATARS[Math.floorMod(conversationId.hashCode(), GROUP_AVATARS.length)];
  }

  /**
   * Delivers the contact picture as a round bitmap, for a notification's large icon. The target's
   * onLoadFailed runs when the URL is empty or the load fails.
   */
  public void loadNotificationAvatarBitmap(String url, CustomTarget<Bitmap> target) {
    Glide.with(mContext).asBitmap().load(url).circleCrop().into(target);
  }

  /**
   * Delivers the conversation's group avatar as a round bitmap.
   */
  public void loadNotificationGroupAvatarBitmap(String conversationId, CustomTarget<Bitmap> target) {
    Glide.with(mContext).asBitmap().load(getResourceForGroups(conversationId)).circleCrop().into(target);
  }

  /**
   * A contact picture (a URL or a local file path), with the placeholder until it arrives and
   * instead of it when there is none.
   */
  public void loadImageViewAvatar(ImageView imageView, String url, String name, android.graphics.drawable.Drawable placeholder) {
    if (imageView == null) {
      return;
    }
    if (TextUtils.isEmpty(url)) {
      Glide.with(imageView).clear(imageView);
      imageView.setImageDrawable(placeholder);
    } else {
      Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(imageView);
    }
    imageView.setContentDescription(name);
  }

  /**
   * As the six-argument form, with the default avatar as placeholder.
   */
  public void loadImageViewAvatar(ImageView imageView, String url, String name, String conversationId,
                                  boolean isGroup) {
    loadImageViewAvatar(imageView, url, name, conversationId, R.drawable.avatar_default_icon, isGroup);
  }

  /**
   * Shows a group's avatar, or the contact picture with the placeholder until it arrives and
   * instead of it when there is no picture or the load fails.
   */
  public void loadImageViewAvatar(ImageView imageView,
                                  String url,
                                  String name,
                                  String conversationId,
                                  @DrawableRes int placeholder,
                                  boolean isGroup) {
    if (imageView == null) {
      return;
    }
    if (isGroup) {
      Glide.with(imageView).load(getResourceForGroups(conversationId)).circleCrop().into(imageView);
    } else if (TextUtils.isEmpty(url)) {
      Glide.with(imageView).clear(imageView);
      imageView.setImageResource(placeholder);
    } else {
      Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(imageView);
    }
    imageView.setContentDescription(name);
  }
}
