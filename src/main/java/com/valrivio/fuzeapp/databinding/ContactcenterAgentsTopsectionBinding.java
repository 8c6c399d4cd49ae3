/*
 * Gives typed access to the agent list's top section, one item binding per counter under a
 * LinearLayout root. bind is the only way to build an instance. It looks up the four children by
 * id in a fixed order and leaves the labeled block at the first one that is absent. It then throws
 * a NullPointerException that names that id. The four item bindings are created only after all
 * four lookups succeed, while the constructor arguments are evaluated.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/** Binding for the contactcenter_agents_topsection layout: the four counters over an agent list. */
public final class ContactcenterAgentsTopsectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContactcenterAgentsTopsectionItemBinding active;

  @NonNull
  public final ContactcenterAgentsTopsectionItemBinding signedin;

  @NonNull
  public final ContactcenterAgentsTopsectionItemBinding oncall;

  @NonNull
  public final ContactcenterAgentsTopsectionItemBinding completed;

  private ContactcenterAgentsTopsectionBinding(@NonNull LinearLayout rootView,
      @NonNull ContactcenterAgentsTopsectionItemBinding active,
      @NonNull ContactcenterAgentsTopsectionItemBinding signedin,
      @NonNull ContactcenterAgentsTopsectionItemBinding oncall,
      @NonNull ContactcenterAgentsTopsectionItemBinding completed) {
    this.rootView = rootView;
    this.active = active;
    this.signedin = signedin;
    this.oncall = oncall;
    this.completed = completed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterAgentsTopsectionBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the block and always holds the id being searched, so after a break it
    // names exactly the child that was missing. For example, if oncall is absent, id still equals
    // R.id.oncall when control leaves the block.
    missingId: {
      id = R.id.active;
      View active = ViewBindings.findChildViewById(rootView, id);
      if (active == null) {
        break missingId;
      }

      id = R.id.signedin;
      View signedin = ViewBindings.findChildViewById(rootView, id);
      if (signedin == null) {
        break missingId;
      }

      id = R.id.oncall;
      View oncall = ViewBindings.findChildViewById(rootView, id);
      if (oncall == null) {
        break missingId;
      }

      id = R.id.completed;
      View completed = ViewBindings.findChildViewById(rootView, id);
      if (completed == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout. Each item's bind
      // can throw in turn if that item lacks its own children.
      return new ContactcenterAgentsTopsectionBinding((LinearLayout) rootView,
          ContactcenterAgentsTopsectionItemBinding.bind(active),
          ContactcenterAgentsTopsectionItemBinding.bind(signedin),
          ContactcenterAgentsTopsectionItemBinding.bind(oncall),
          ContactcenterAgentsTopsectionItemBinding.bind(completed));
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
