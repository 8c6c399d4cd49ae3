/*
 * Binds the toolbar, search field, prompt views, list and buttons of MeetingRosterSearchActivity.
 * Taps on the clear-search button go to clearSearch, and taps on the copy-URL button go to
 * copyMeetingUrl. The one-argument constructor binds against the window's decor view; the
 * two-argument one accepts any root view. Every lookup is required, so a missing id or wrong class
 * throws during binding, and unbind may run only once.
 */
package com.valrivio.fuzeapp.ui.meetings.roster;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

public final class MeetingRosterSearchActivity_ViewBinding implements Unbinder {
  private MeetingRosterSearchActivity target;

  /**
   * Held so unbind can remove the listener from the same view that clearSearchButton refers to.
   */
  private View clearSearchView;

  private View copyUrlView;

  public MeetingRosterSearchActivity_ViewBinding(MeetingRosterSearchActivity target) {
    // The decor view is the window's root, so every id in the activity's content is reachable from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public MeetingRosterSearchActivity_ViewBinding(final MeetingRosterSearchActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", FuzeEditText.class);
    // One lookup serves both the field and the click listener. castView then checks that the same
    // view is an ImageButton.
    View view = Utils.findRequiredView(source, R.id.search_clean_button, "field 'clearSearchButton' and method 'clearSearch'");
    target.clearSearchButton = Utils.castView(view, R.id.search_clean_button, "field 'clearSearchButton'", ImageButton.class);
    clearSearchView = view;
    // The debouncing listener drops further taps until the first one has been handled, so a quick
    // double tap runs clearSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.searchPromptWrapper = Utils.findRequiredView(source, R.id.search_prompt_wrapper, "field 'searchPromptWrapper'");
    target.searchPromptText = Utils.findRequiredViewAsType(source, R.id.search_prompt_text, "field 'searchPromptText'", TextView.class);
    target.searchPromptImage = Utils.findRequiredViewAsType(source, R.id.search_prompt_image, "field 'searchPromptImage'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.copy_url_btn, "field 'copyUrlButton' and method 'copyMeetingUrl'");
    // copyUrlButton is kept as a plain View, so no cast is needed.
    target.copyUrlButton = view;
    copyUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyMeetingUrl();
      }
    });
  }

  @Override
  public void unbind() {
    MeetingRosterSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.clearSearchButton = null;
    target.searchPromptWrapper = null;
    target.searchPromptText = null;
    target.searchPromptImage = null;
    target.recyclerView = null;
    target.copyUrlButton = null;

    // No null checks are needed. Both views were required at construction, and a repeated unbind
    // is stopped by the cleared-target check before reaching these lines.
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    copyUrlView.setOnClickListener(null);
    copyUrlView = null;
  }
}
