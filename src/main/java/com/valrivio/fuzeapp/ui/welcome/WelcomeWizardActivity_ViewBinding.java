/*
 * Assigns the non-swipeable view pager found under the root (the decor view by default) to the
 * activity's mViewPager. unbind() clears that field and this binding's target, and throws
 * IllegalStateException if repeated.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.NonSwipeableViewPager;

/**
 * Connects the wizard's view pager to the activity.
 */
public class WelcomeWizardActivity_ViewBinding implements Unbinder {
  private WelcomeWizardActivity target;

  public WelcomeWizardActivity_ViewBinding(WelcomeWizardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeWizardActivity_ViewBinding(WelcomeWizardActivity target, View source) {
    this.target = target;

    // Fails at once, with the field name in the message, if the layout lacks this id or holds a
    // different view type there.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.welcome_wizard_view_pager, "field 'mViewPager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    WelcomeWizardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
