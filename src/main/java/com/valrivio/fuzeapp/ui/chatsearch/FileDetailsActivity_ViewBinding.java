/*
 * Looks up each view the file details screen needs under the given root and stores it in the
 * activity's fields, then routes three clicks to the activity's methods through debouncing
 * listeners. The constructor must run after the layout is set, because every lookup is required
 * and fails when its id is absent. unbind undoes the field assignments once, and a second call
 * throws because target is cleared at its end.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeCircularProgress;

/**
 * Binds the file details screen's views and its three clicks: the picture, the cancel of a
 * download and the share/save button.
 */
public class FileDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null means the bindings were cleared.
   */
  private FileDetailsActivity target;

  public FileDetailsActivity_ViewBinding(final FileDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted description names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView' and method 'onImageClick'", ImageView.class);
    target.mDownloadIcon = Utils.findRequiredViewAsType(source, R.id.download_icon, "field 'mDownloadIcon'", ImageView.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.file_info_recyclerview, "field 'mRecycleView'", RecyclerView.class);
    target.mLoaderContent = Utils.findRequiredViewAsType(source, R.id.loader_content, "field 'mLoaderContent'", FrameLayout.class);
    target.mFuzeCircularProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mFuzeCircularProgress'", FuzeCircularProgress.class);
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // the handler once.
    target.mImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onImageClick();
      }
    });
    // The cancel and share views are not kept in fields, so only their listeners refer to the
    // target.
    Utils.findRequiredView(source, R.id.download_icon_cancel, "method 'onDownloadCancelClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDownloadCancelClick();
      }
    });
    Utils.findRequiredView(source, R.id.share_save_button, "method 'onShareSaveButton'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShareSaveButton();
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind, which would otherwise dereference a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Removing the listener stops the image view from holding the activity through the anonymous
    // listener before the fields are nulled.
    target.mImageView.setOnClickListener(null);
    target.mToolbar = null;
    target.mImageView = null;
    target.mDownloadIcon = null;
    target.mSearchIcon = null;
    target.mRecycleView = null;
    target.mLoaderContent = null;
    target.mFuzeCircularProgress = null;
    target = null;
  }
}
