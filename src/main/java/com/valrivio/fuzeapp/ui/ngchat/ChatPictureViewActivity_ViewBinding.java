/*
 * Looks up the picture viewer's content, progress, toolbar and photo views in the given root view
 * and stores them in the activity's fields, then clears those fields again on unbind.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.futured.hauler.HaulerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Binds the picture viewer's views.
 */
public class ChatPictureViewActivity_ViewBinding implements Unbinder {
  private ChatPictureViewActivity target;

  /**
   * Each lookup throws an exception naming the field when the id is missing from the source view,
   * so a layout without one of these views fails right away in the constructor.
   */
  public ChatPictureViewActivity_ViewBinding(ChatPictureViewActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mContentView'", HaulerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.chat_view_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.chat_view_photo, "field 'mImageView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    // Unbinding works only once, because target is set to null at the end and a second call then
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mContentView = null;
    target.mProgressBar = null;
    target.mToolbar = null;
    target.mImageView = null;
    target = null;
  }
}
