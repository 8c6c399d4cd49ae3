/*
 * Binds any root View to its one required child, the add-agents button, which bind finds by id.
 * With a single child there is no labeled block: a missing button throws at once, with the id's
 * resource name in the message.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/** Binding for the contactcenter_watchlist_empty_fragment layout: an empty watch list and its add button. */
public final class ContactcenterWatchlistEmptyFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View addAgentsButton;

  private ContactcenterWatchlistEmptyFragmentBinding(@NonNull View rootView, @NonNull View addAgentsButton) {
    this.rootView = rootView;
    this.addAgentsButton = addAgentsButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterWatchlistEmptyFragmentBinding bind(@NonNull View rootView) {
    int id = R.id.add_agents_button;
    View addAgentsButton = ViewBindings.findChildViewById(rootView, id);
    if (addAgentsButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is kept as a plain View without a cast, so any root type is accepted.
    return new ContactcenterWatchlistEmptyFragmentBinding(rootView, addAgentsButton);
  }
}
