/*
 * Wraps the chat_mention_notification layout in typed fields. inflate builds the tree and passes
 * its root to bind, which finds four child views by id and throws NullPointerException naming the
 * first one that is absent. mentionNotification is not looked up; it is the root itself.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

import androidx.viewbinding.ViewBindings;

public final class ChatMentionNotificationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FuzeTextView actionText;

  @NonNull
  public final FuzeTextView extraInfo;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final RelativeLayout mentionNotification;

  @NonNull
  public final FuzeTextView text;

  private ChatMentionNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull FuzeTextView actionText, @NonNull FuzeTextView extraInfo,
      @NonNull ImageView imageView6, @NonNull RelativeLayout mentionNotification,
      @NonNull FuzeTextView text) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.extraInfo = extraInfo;
    this.imageView6 = imageView6;
    this.mentionNotification = mentionNotification;
    this.text = text;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMentionNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMentionNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because addView is called on it;
    // the inflater itself never attaches.
    View root = inflater.inflate(R.layout.chat_mention_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMentionNotificationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.action_text;
      FuzeTextView actionText = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.extra_info;
      FuzeTextView extraInfo = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      // There is no lookup and no null check here because the root is already in hand, and
      // findChildViewById only searches below the root, so it could not return the root. This
      // field and rootView refer to one object.
      RelativeLayout mentionNotification = (RelativeLayout) rootView;

      id = R.id.text;
      FuzeTextView text = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ChatMentionNotificationBinding((RelativeLayout) rootView, actionText, extraInfo,
          imageView6, mentionNotification, text);
    }
    // id holds the first failed lookup in the order action_text, extra_info, imageView6, text;
    // later ids are never checked once one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
