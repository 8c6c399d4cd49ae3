/*
 * Binds the message composer layout: a text input, image buttons, a send image inside a frame, a
 * quote-reply view, a recording view and a file audio player, all under one ConstraintLayout root.
 * inflate builds the tree, and bind resolves fourteen children by id and reuses the root as a
 * fifteenth field, chatMessageLayout. It throws on the first missing child, so any returned
 * instance has every field set. The ids mix snake_case and camelCase spellings, and each lookup
 * uses the spelling that the layout declares.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.ngchat.view.QuoteReplyView;
import com.valrivio.fuzeapp.ui.ngchat.view.RecordingAudioView;
import com.valrivio.fuzeapp.ui.widget.FuzeEditTextImeChange;
import com.valrivio.fuzeapp.ui.widget.audio.FileAudioPlayer;

import androidx.viewbinding.ViewBindings;

/**
 * Holds references only; wiring listeners and showing or hiding the input, recording and player
 * views is left to callers.
 */
public final class SendMessageLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionButtonLayout;

  @NonNull
  public final LinearLayout baseInputLayout;

  /**
   * Same object as rootView; bind gets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout chatMessageLayout;

  @NonNull
  public final ImageButton docs;

  @NonNull
  public final FileAudioPlayer fileAudioPlayer;

  @NonNull
  public final ImageButton media;

  @NonNull
  public final LinearLayout messageInputLayout;

  @NonNull
  public final FuzeEditTextImeChange messageInputText;

  @NonNull
  public final ImageButton more;

  @NonNull
  public final ImageButton openArrowButton;

  @NonNull
  public final QuoteReplyView quoteView;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final RecordingAudioView recordingAudioView;

  /**
   * Typed as ImageView rather than ImageButton, so the cast still succeeds if the layout declares
   * an ImageButton, since ImageButton extends ImageView.
   */
  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final FrameLayout sendButtonLayout;

  private SendMessageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionButtonLayout, @NonNull LinearLayout baseInputLayout,
      @NonNull ConstraintLayout chatMessageLayout, @NonNull ImageButton docs,
      @NonNull FileAudioPlayer fileAudioPlayer, @NonNull ImageButton media,
      @NonNull LinearLayout messageInputLayout,
      @NonNull FuzeEditTextImeChange messageInputText, @NonNull ImageButton more,
      @NonNull ImageButton openArrowButton, @NonNull QuoteReplyView quoteView,
      @NonNull ImageButton recordButton, @NonNull RecordingAudioView recordingAudioView,
      @NonNull ImageView sendButton, @NonNull FrameLayout sendButtonLayout) {
    this.rootView = rootView;
    this.actionButtonLayout = actionButtonLayout;
    this.baseInputLayout = baseInputLayout;
    this.chatMessageLayout = chatMessageLayout;
    this.docs = docs;
    this.fileAudioPlayer = fileAudioPlayer;
    this.media = media;
    this.messageInputLayout = messageInputLayout;
    this.messageInputText = messageInputText;
    this.more = more;
    this.openArrowButton = openArrowButton;
    this.quoteView = quoteView;
    this.recordButton = recordButton;
    this.recordingAudioView = recordingAudioView;
    this.sendButton = sendButton;
    this.sendButtonLayout = sendButtonLayout;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static SendMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens below, and when attachToParent is true
    // parent must be non-null.
    View root = inflater.inflate(R.layout.send_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendMessageLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Order follows field names alphabetically, so if docs and media are both missing, the
      // message names docs because the media lookup never runs.
      id = R.id.action_button_layout;
      LinearLayout actionButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButtonLayout == null) {
        break missingId;
      }

      id = R.id.base_input_layout;
      LinearLayout baseInputLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (baseInputLayout == null) {
        break missingId;
      }

      // Cast between the base_input_layout and docs lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException here, after two lookups pass and before any
      // later missing view is reported.
      ConstraintLayout chatMessageLayout = (ConstraintLayout) rootView;

      id = R.id.docs;
      ImageButton docs = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (docs == null) {
        break missingId;
      }

      id = R.id.file_audio_player;
      // A view with this id but a different type throws ClassCastException here instead of
      // reaching the missing-view message.
      FileAudioPlayer fileAudioPlayer = (FileAudioPlayer) ViewBindings.findChildViewById(rootView, id);
      if (fileAudioPlayer == null) {
        break missingId;
      }

      id = R.id.media;
      ImageButton media = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.message_input_layout;
      LinearLayout messageInputLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (messageInputLayout == null) {
        break missingId;
      }

      // messageInputText, recordButton, sendButton and sendButtonLayout keep their camelCase ids,
      // so an error for one of them shows that spelling, for example one ending in
      // id/recordButton.
      id = R.id.messageInputText;
      FuzeEditTextImeChange messageInputText = (FuzeEditTextImeChange) ViewBindings.findChildViewById(rootView, id);
      if (messageInputText == null) {
        break missingId;
      }

      id = R.id.more;
      ImageButton more = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.open_arrow_button;
      ImageButton openArrowButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (openArrowButton == null) {
        break missingId;
      }

      id = R.id.quote_view;
      QuoteReplyView quoteView = (QuoteReplyView) ViewBindings.findChildViewById(rootView, id);
      if (quoteView == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recording_audio_view;
      RecordingAudioView recordingAudioView = (RecordingAudioView) ViewBindings.findChildViewById(rootView, id);
      if (recordingAudioView == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendButtonLayout;
      FrameLayout sendButtonLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (sendButtonLayout == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root is passed twice, once as the
      // private rootView and once as chatMessageLayout.
      return new SendMessageLayoutBinding((ConstraintLayout) rootView, actionButtonLayout,
          baseInputLayout, chatMessageLayout, docs, fileAudioPlayer, media, messageInputLayout,
          messageInputText, more, openArrowButton, quoteView, recordButton, recordingAudioView,
          sendButton, sendButtonLayout);
    }
    // Runs only after a break, with id holding the failed lookup, and it turns that id into its
    // full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
