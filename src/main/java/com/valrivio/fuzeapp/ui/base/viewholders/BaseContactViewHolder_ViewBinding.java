package com.valrivio.fuzeapp.ui.base.viewholders;

import android.view.View;

import butterknife.Unbinder;

/** ButterKnife binder of {@link BaseContactViewHolder}; the base holder binds no views itself. */
public class BaseContactViewHolder_ViewBinding implements Unbinder {
  private BaseContactViewHolder target;

  public BaseContactViewHolder_ViewBinding(BaseContactViewHolder target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
  }
}
