/*
 * Holds typed references to the views of the contactcenter_watchlist_fragment layout. inflate
 * creates that tree, optionally adds it to a parent, and passes the root to bind. bind looks up
 * each required child by id, turns the three included sub-layouts into their own binding objects,
 * and hands all of them to the private constructor. A missing view makes bind throw
 * NullPointerException naming the first absent id, so a caller never gets a binding with null
 * fields.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.fuzecc.widgets.SITPagerView;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

import androidx.viewbinding.ViewBindings;

public final class ContactcenterWatchlistFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FuzeTextView actionAddAgent;

  @NonNull
  public final CardView agentCard;

  @NonNull
  public final FuzeTextView agentNumber;

  @NonNull
  public final FuzeTextView agentShowAll;

  @NonNull
  public final FuzeTextView agentsEmpty;

  /**
   * A nested binding for an included layout; its root is the view found under agents_header, and
   * its fields cover only that sub-tree. emptyScreen and topSectionContent follow the same
   * pattern.
   */
  @NonNull
  public final ContactcenterAgentsHeaderBinding agentsHeader;

  @NonNull
  public final RecyclerView agentsRecyclerview;

  @NonNull
  public final ContactcenterWatchlistEmptyFragmentBinding emptyScreen;

  /**
   * pagerBottom and pagerTop have the same view class and are told apart only by their ids,
   * pager_bottom and pager_top.
   */
  @NonNull
  public final SITPagerView pagerBottom;

  @NonNull
  public final SITPagerView pagerTop;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout topSection;

  @NonNull
  public final ContactcenterAgentsTopsectionBinding topSectionContent;

  @NonNull
  public final FuzeTextView topSectionTitle;

  /**
   * Stores what bind found without checking it; non-null values depend on bind's checks having
   * passed.
   */
  private ContactcenterWatchlistFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FuzeTextView actionAddAgent, @NonNull CardView agentCard,
      @NonNull FuzeTextView agentNumber, @NonNull FuzeTextView agentShowAll,
      @NonNull FuzeTextView agentsEmpty, @NonNull ContactcenterAgentsHeaderBinding agentsHeader,
      @NonNull RecyclerView agentsRecyclerview,
      @NonNull ContactcenterWatchlistEmptyFragmentBinding emptyScreen,
      @NonNull SITPagerView pagerBottom, @NonNull SITPagerView pagerTop,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout topSection,
      @NonNull ContactcenterAgentsTopsectionBinding topSectionContent,
      @NonNull FuzeTextView topSectionTitle) {
    this.rootView = rootView;
    this.actionAddAgent = actionAddAgent;
    this.agentCard = agentCard;
    this.agentNumber = agentNumber;
    this.agentShowAll = agentShowAll;
    this.agentsEmpty = agentsEmpty;
    this.agentsHeader = agentsHeader;
    this.agentsRecyclerview = agentsRecyclerview;
    this.emptyScreen = emptyScreen;
    this.pagerBottom = pagerBottom;
    this.pagerTop = pagerTop;
    this.scrollView = scrollView;
    this.topSection = topSection;
    this.topSectionContent = topSectionContent;
    this.topSectionTitle = topSectionTitle;
  }

  /**
   * Returns the ConstraintLayout at the top of the tree, the same object given to bind.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent and no attaching, the caller must place the returned root into a hierarchy
   * itself.
   */
  @NonNull
  public static ContactcenterWatchlistFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactcenterWatchlistFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lets the inflater build the root's layout params; attaching is
    // left to the addView below.
    View root = inflater.inflate(R.layout.contactcenter_watchlist_fragment, parent, false);
    // A null parent together with attachToParent true fails here, since addView is called on the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks ids up in a fixed order and stops at the first miss, so that id alone is reported. Each
   * cast assumes the exact declared view type, and a mismatch throws ClassCastException instead.
   */
  @NonNull
  public static ContactcenterWatchlistFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.action_add_agent;
      FuzeTextView actionAddAgent = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionAddAgent == null) {
        break missingId;
      }

      id = R.id.agent_card;
      CardView agentCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (agentCard == null) {
        break missingId;
      }

      id = R.id.agent_number;
      FuzeTextView agentNumber = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (agentNumber == null) {
        break missingId;
      }

      id = R.id.agent_show_all;
      FuzeTextView agentShowAll = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (agentShowAll == null) {
        break missingId;
      }

      id = R.id.agents_empty;
      FuzeTextView agentsEmpty = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (agentsEmpty == null) {
        break missingId;
      }

      id = R.id.agents_header;
      // Fetched as a plain View and wrapped by the included layout's own bind, which runs its own
      // checks and can throw for a view missing inside that sub-layout.
      View agentsHeader = ViewBindings.findChildViewById(rootView, id);
      if (agentsHeader == null) {
        break missingId;
      }
      ContactcenterAgentsHeaderBinding binding_agentsHeader = ContactcenterAgentsHeaderBinding.bind(agentsHeader);

      id = R.id.agents_recyclerview;
      RecyclerView agentsRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (agentsRecyclerview == null) {
        break missingId;
      }

      id = R.id.empty_screen;
      View emptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreen == null) {
        break missingId;
      }
      ContactcenterWatchlistEmptyFragmentBinding binding_emptyScreen = ContactcenterWatchlistEmptyFragmentBinding.bind(emptyScreen);

      id = R.id.pager_bottom;
      SITPagerView pagerBottom = (SITPagerView) ViewBindings.findChildViewById(rootView, id);
      if (pagerBottom == null) {
        break missingId;
      }

      id = R.id.pager_top;
      SITPagerView pagerTop = (SITPagerView) ViewBindings.findChildViewById(rootView, id);
      if (pagerTop == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_section;
      LinearLayout topSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topSection == null) {
        break missingId;
      }

      id = R.id.top_section_content;
      View topSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (topSectionContent == null) {
        break missingId;
      }
      ContactcenterAgentsTopsectionBinding binding_topSectionContent = ContactcenterAgentsTopsectionBinding.bind(topSectionContent);

      id = R.id.top_section_title;
      FuzeTextView topSectionTitle = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
      if (topSectionTitle == null) {
        break missingId;
      }

      // Reached only if every lookup succeeded; the root must be a ConstraintLayout or this cast
      // fails.
      return new ContactcenterWatchlistFragmentBinding((ConstraintLayout) rootView, actionAddAgent,
          agentCard, agentNumber, agentShowAll, agentsEmpty, binding_agentsHeader, agentsRecyclerview,
          binding_emptyScreen, pagerBottom, pagerTop, scrollView, topSection,
          binding_topSectionContent, topSectionTitle);
    }
    // The message carries the full resource name of the failed id; for example, a missing
    // scroll_view gives a message ending in id/scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
