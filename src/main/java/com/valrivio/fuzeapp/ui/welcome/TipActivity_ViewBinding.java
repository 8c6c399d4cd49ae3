/*
 * Butter Knife binding that wires the done button of TipActivity to onDoneClick through a
 * debouncing click listener. It keeps the button so unbind can detach the listener.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class TipActivity_ViewBinding implements Unbinder {
   private TipActivity target;

   private android.view.View doneButton;

   public TipActivity_ViewBinding(TipActivity target) {
      // Uses the window's decor view as the root when looking up views in an activity.
      this(target, target.getWindow().getDecorView());
   }

   public TipActivity_ViewBinding(final TipActivity target, View source) {
      this.target = target;

      View view;
      // A required lookup throws if the layout lacks done_button; the text names the bound method
      // in that error.
      view = Utils.findRequiredView(source, R.id.done_button, "method 'onDoneClick'");
      doneButton = view;
      // The debouncing listener drops clicks that arrive right after one already handled, so
      // onDoneClick does not run twice from a double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onDoneClick();
         }
      });
   }

   @Override
   public void unbind() {
      // A second unbind throws because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target = null;

      // The listener is removed so the button no longer calls into the activity.
      doneButton.setOnClickListener(null);
      doneButton = null;
   }
}
