/*
 * Binds the two optional views of a walkie-talkie list row onto its holder, after the parent
 * binding has bound the shared contact views, and clears them again on unbind.
 */
package com.valrivio.fuzeapp.ui.walkietalkie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.viewholders.BaseContactViewHolder_ViewBinding;

public final class WalkieTalkieViewHolder_ViewBinding extends
      BaseContactViewHolder_ViewBinding {
   /**
    * Kept so unbind can clear the holder's fields and can tell a second unbind apart from the
    * first.
    */
   private WalkieTalkieViewHolder holder;

   public WalkieTalkieViewHolder_ViewBinding(final WalkieTalkieViewHolder holder,
         final View source) {
      super(holder, source);

      this.holder = holder;

      // An optional lookup returns null when the layout has no view with this id, so either field
      // may stay null.
      holder.inboxItemContainer = Utils.findOptionalViewAsType(source,
            R.id.inbox_item_container, "field 'inboxItemContainer'",
            ViewGroup.class);
      holder.overflowButton = Utils.findOptionalViewAsType(source,
            R.id.overflow_button, "field 'overflowButton'", ImageButton.class);
   }

   @Override
   public void unbind() {
      final WalkieTalkieViewHolder viewHolder = holder;
      if (viewHolder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      // Cleared before the fields, so a repeated unbind throws above instead of running twice.
      holder = null;

      viewHolder.inboxItemContainer = null;
      viewHolder.overflowButton = null;

      // The parent is unbound last, after this class's own fields are cleared.
      super.unbind();
   }
}
