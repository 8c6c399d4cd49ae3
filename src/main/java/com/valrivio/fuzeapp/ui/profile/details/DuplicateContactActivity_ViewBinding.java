/*
 * Fills DuplicateContactActivity's view fields from its layout, wires its three click handlers,
 * and releases all of them again in unbind. Each required lookup fails, quoting the field
 * description, if the view is missing or has another type. The edit-existing, create-new and
 * cancel views get debouncing listeners that forward to onAddToExistingClick, onCreateNewClick and
 * onCancelClick. Those views are kept in fields so that unbind can detach the listeners.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

public class DuplicateContactActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private DuplicateContactActivity target;

  /**
   * Kept only so that unbind can remove the click listener installed on it.
   */
  private View editExistingView;

  private View createNewView;

  private View cancelView;

  /**
   * Binds against the activity window's decor view, so every id is looked up within the whole
   * window.
   */
  public DuplicateContactActivity_ViewBinding(DuplicateContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DuplicateContactActivity_ViewBinding(final DuplicateContactActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'mNameLayout'", LinearLayout.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name_duplicates_text, "field 'mNameText'", FuzeTextView.class);
    target.mNameRecyclerView = Utils.findRequiredViewAsType(source, R.id.name_recyclerview, "field 'mNameRecyclerView'", RecyclerView.class);
    target.mNumberLayout = Utils.findRequiredViewAsType(source, R.id.number_layout, "field 'mNumberLayout'", LinearLayout.class);
    target.mNumberText = Utils.findRequiredViewAsType(source, R.id.number_duplicates_text, "field 'mNumberText'", FuzeTextView.class);
    target.mNumberRecyclerView = Utils.findRequiredViewAsType(source, R.id.number_recyclerview, "field 'mNumberRecyclerView'", RecyclerView.class);
    target.mFragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'mFragmentLayout'", RelativeLayout.class);
    target.mDuplicateText = Utils.findRequiredViewAsType(source, R.id.duplicate_text, "field 'mDuplicateText'", FuzeTextView.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_existing, "field 'mEditExisting' and method 'onAddToExistingClick'");
    target.mEditExisting = Utils.castView(view, R.id.edit_existing, "field 'mEditExisting'", FuzeTextView.class);
    editExistingView = view;
    // DebouncingOnClickListener drops clicks that arrive before its reset runs on the main thread,
    // so a quick double tap triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddToExistingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_new, "field 'mCreateNew' and method 'onCreateNewClick'");
    target.mCreateNew = Utils.castView(view, R.id.create_new, "field 'mCreateNew'", FuzeTextView.class);
    createNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateNewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onCancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", FuzeTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    DuplicateContactActivity target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNameLayout = null;
    target.mNameText = null;
    target.mNameRecyclerView = null;
    target.mNumberLayout = null;
    target.mNumberText = null;
    target.mNumberRecyclerView = null;
    target.mFragmentLayout = null;
    target.mDuplicateText = null;
    target.mFragmentContainer = null;
    target.mEditExisting = null;
    target.mCreateNew = null;
    target.mCancel = null;

    // Removing the listeners drops their references to the activity, which lets the views outlive
    // it without holding it.
    editExistingView.setOnClickListener(null);
    editExistingView = null;
    createNewView.setOnClickListener(null);
    createNewView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
