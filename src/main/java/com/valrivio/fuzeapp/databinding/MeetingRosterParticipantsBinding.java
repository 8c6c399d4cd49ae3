/*
 * Inflates or binds a DrawerLayout root and exposes its RecyclerView and search view. inflate
 * inflates without attaching, adds the root to the parent when asked, and then calls bind. bind
 * finds recyclerview before search_view and throws a NullPointerException naming the first one
 * missing. The class does not implement ViewBinding, so it cannot be used where that interface is
 * required.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Typed handles for meeting_roster_participants. All fields are non-null and set once in the
 * constructor.
 */
public final class MeetingRosterParticipantsBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final View searchView;

  private MeetingRosterParticipantsBinding(@NonNull DrawerLayout rootView,
      @NonNull RecyclerView recyclerview, @NonNull View searchView) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.searchView = searchView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingRosterParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated view itself is returned and can be passed to bind.
    View root = inflater.inflate(R.layout.meeting_roster_participants, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingRosterParticipantsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.search_view;
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when both children exist. The cast throws ClassCastException if the root is
      // not a DrawerLayout.
      return new MeetingRosterParticipantsBinding((DrawerLayout) rootView, recyclerview, searchView);
    }
    // When both children are absent, id still equals R.id.recyclerview, so only that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
