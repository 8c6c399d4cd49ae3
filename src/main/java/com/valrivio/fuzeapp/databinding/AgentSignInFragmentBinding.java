/*
 * Ties the agent_sign_in_fragment layout to typed fields under a LinearLayout root: the title
 * text, the select-all and sign-in controls kept as plain Views, and the RecyclerView. bind takes
 * an inflated root, finds the four children by id and passes them to the private constructor, or
 * fails.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/** Binding for the agent_sign_in_fragment layout: the queues to sign an agent in to. */
public final class AgentSignInFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * Typed as View, so any view class can carry this id in the layout, and callers get only View
   * methods on it.
   */
  @NonNull
  public final View selectAllBtn;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final View signInBtn;

  private AgentSignInFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull View selectAllBtn, @NonNull RecyclerView recyclerview, @NonNull View signInBtn) {
    this.rootView = rootView;
    this.title = title;
    this.selectAllBtn = selectAllBtn;
    this.recyclerview = recyclerview;
    this.signInBtn = signInBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgentSignInFragmentBinding bind(@NonNull View rootView) {
    int id;
    // On the first lookup that returns null, the break skips the return and lands at the error
    // code, where id still holds that lookup's id. The lookups after it are not run.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.select_all_btn;
      View selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.sign_in_btn;
      View signInBtn = ViewBindings.findChildViewById(rootView, id);
      if (signInBtn == null) {
        break missingId;
      }

      return new AgentSignInFragmentBinding((LinearLayout) rootView, title, selectAllBtn, recyclerview, signInBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
