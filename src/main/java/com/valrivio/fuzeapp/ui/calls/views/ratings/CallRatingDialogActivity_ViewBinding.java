/*
 * Connects the rating dialog activity to its layout. Looks up the three required views by id and
 * stores them in the activity's fields, then wires the cross button to onCrossClick through a
 * debouncing click listener. Unbind clears those fields and detaches the listener, and throws if
 * it is called a second time.
 */
package com.valrivio.fuzeapp.ui.calls.views.ratings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

public class CallRatingDialogActivity_ViewBinding implements Unbinder {
  private CallRatingDialogActivity target;

  private View crossView;

  public CallRatingDialogActivity_ViewBinding(CallRatingDialogActivity target) {
    // With no source view given, searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CallRatingDialogActivity_ViewBinding(final CallRatingDialogActivity target, View source) {
    this.target = target;

    View view;
    target.mUnselectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.unselected_star_rating, "field 'mUnselectedRecyclerView'", RecyclerView.class);
    target.mRatingTitleText = Utils.findRequiredViewAsType(source, R.id.rating_title_text, "field 'mRatingTitleText'", FuzeTextView.class);
    target.mRatingDialogRoot = Utils.findRequiredViewAsType(source, R.id.rating_dialog_root, "field 'mRatingDialogRoot'", LinearLayout.class);
    // Kept in a field so unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.cross, "method 'onCrossClick'");
    crossView = view;
    // The debouncing listener drops rapid repeat taps, so onCrossClick is not run twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCrossClick();
      }
    });
  }

  @Override
  public void unbind() {
    CallRatingDialogActivity target = this.target;
    // Once target is nulled, a second unbind call fails here instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnselectedRecyclerView = null;
    target.mRatingTitleText = null;
    target.mRatingDialogRoot = null;

    // Detaching the listener stops a later click from reaching an activity whose bindings are
    // gone.
    crossView.setOnClickListener(null);
    crossView = null;
  }
}
