/*
 * Wires the labs activity's views and clicks. The constructor stores the recycler view in the
 * activity's field and attaches debounced listeners that call save() and resetToDefaults() on the
 * activity. unbind() drops the target and detaches both listeners, and throws on a second call.
 */
package com.valrivio.fuzeapp.ui.settings.labs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class FeatureFlagLabsActivity_ViewBinding implements Unbinder {
  private FeatureFlagLabsActivity target;

  private View saveView;
  private View resetView;

  public FeatureFlagLabsActivity_ViewBinding(FeatureFlagLabsActivity target) {
    // With no explicit root, lookups search the window's decor view, so setContentView must have
    // run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public FeatureFlagLabsActivity_ViewBinding(final FeatureFlagLabsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    // Kept in a field so unbind() can remove the listener again.
    saveView = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.save();
      }
    });
    resetView = Utils.findRequiredView(source, R.id.reset, "method 'resetToDefaults'");
    resetView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetToDefaults();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    saveView.setOnClickListener(null);
    saveView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
