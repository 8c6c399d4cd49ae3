/*
 * Ties the contactcenter_agents_header layout to typed fields under a LinearLayout root: the
 * agent, status and calls toggle texts and the container of the calls toggle. bind takes an
 * already inflated root and resolves the four children by id in that order. It then builds the
 * instance through the private constructor, or throws naming the first id it could not find.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/** Binding for the contactcenter_agents_header layout: the sort toggles over an agent list. */
public final class ContactcenterAgentsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agentToggle;

  @NonNull
  public final TextView statusToggle;

  @NonNull
  public final TextView callsToggle;

  /**
   * Held separately from callsToggle as a plain View, so only View methods are available on it.
   */
  @NonNull
  public final View callsToggleContainer;

  private ContactcenterAgentsHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView agentToggle,
      @NonNull TextView statusToggle, @NonNull TextView callsToggle, @NonNull View callsToggleContainer) {
    this.rootView = rootView;
    this.agentToggle = agentToggle;
    this.statusToggle = statusToggle;
    this.callsToggle = callsToggle;
    this.callsToggleContainer = callsToggleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterAgentsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Only the lookups before a missing one run. For example, if status_toggle is absent,
    // calls_toggle and calls_toggle_container are never searched and the message names
    // status_toggle.
    missingId: {
      id = R.id.agent_toggle;
      TextView agentToggle = ViewBindings.findChildViewById(rootView, id);
      if (agentToggle == null) {
        break missingId;
      }

      id = R.id.status_toggle;
      TextView statusToggle = ViewBindings.findChildViewById(rootView, id);
      if (statusToggle == null) {
        break missingId;
      }

      id = R.id.calls_toggle;
      TextView callsToggle = ViewBindings.findChildViewById(rootView, id);
      if (callsToggle == null) {
        break missingId;
      }

      id = R.id.calls_toggle_container;
      View callsToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (callsToggleContainer == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ContactcenterAgentsHeaderBinding((LinearLayout) rootView, agentToggle, statusToggle,
          callsToggle, callsToggleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
