/*
 * Binds MeetingTypeFragment's toolbar, Next button and RecyclerView from the inflated view by id,
 * and routes Next clicks to the fragment's onNext. unbind reverses that wiring, and it may run
 * only once per binding.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;

public class MeetingTypeFragment_ViewBinding implements Unbinder {
   private MeetingTypeFragment target;

   private View nextView;

   public MeetingTypeFragment_ViewBinding(final MeetingTypeFragment target, View source) {
      this.target = target;

      target.mToolbar = Utils.findRequiredViewAsType(source, R.id.meeting_toolbar, "field 'mToolbar'", Toolbar.class);
      // The Next view is looked up once and used for both the mNext field and the click handler,
      // so unbind can detach the listener later.
      View view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onNext'");
      target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", FuzeButton.class);
      nextView = view;
      // DebouncingOnClickListener forwards clicks to doClick and filters rapid repeat taps, so
      // onNext is not fired several times by one quick double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onNext();
         }
      });
      target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
   }

   @Override
   public void unbind() {
      MeetingTypeFragment target = this.target;
      // Nulling target on the first call makes any second unbind throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mToolbar = null;
      target.mNext = null;
      target.mRecyclerView = null;

      nextView.setOnClickListener(null);
      nextView = null;
   }
}
