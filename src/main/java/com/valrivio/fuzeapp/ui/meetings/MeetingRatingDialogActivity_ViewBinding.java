/*
 * Links MeetingRatingDialogActivity to its layout. It finds the star list and the cross button in
 * a root view, which is the window's decor view by default. It stores the list in the activity's
 * field and sends cross clicks to onCrossClick. unbind removes these links and may be called only
 * once.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class MeetingRatingDialogActivity_ViewBinding implements Unbinder {
  private MeetingRatingDialogActivity target;

  private View crossView;

  public MeetingRatingDialogActivity_ViewBinding(MeetingRatingDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeetingRatingDialogActivity_ViewBinding(final MeetingRatingDialogActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the layout has no view with this id.
    target.mUnselectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.unselected_star_rating, "field 'mUnselectedRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cross, "method 'onCrossClick'");
    crossView = view;
    // The debouncing listener drops taps that come too quickly one after another, so a quick
    // double tap sends one dismissal.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCrossClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeetingRatingDialogActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnselectedRecyclerView = null;

    crossView.setOnClickListener(null);
    crossView = null;
  }
}
