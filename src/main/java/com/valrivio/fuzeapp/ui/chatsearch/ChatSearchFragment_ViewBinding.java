/*
 * Fills the chat search fragment's eight view fields from its layout by id when constructed, and
 * nulls them again on unbind. ButterKnife.bind in the fragment's onCreateView creates this
 * binding, and onDestroyView unbinds it. The fields can therefore be used only between those two
 * calls. A second unbind throws.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Binds the chat search screen's views: the search field, the four lists and the no-results view.
 */
public class ChatSearchFragment_ViewBinding implements Unbinder {
  private ChatSearchFragment target;

  public ChatSearchFragment_ViewBinding(ChatSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the field when the id is missing or
    // the view's type differs, so the layout must hold all eight views.
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.chat_search_input, "field 'mSearchInput'", EditText.class);
    target.mChatSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_search_recyclerview, "field 'mChatSearchRecyclerView'", RecyclerView.class);
    target.mRecentSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.recent_search_recyclerview, "field 'mRecentSearchRecyclerView'", RecyclerView.class);
    target.mFiltersRecyclerView = Utils.findRequiredViewAsType(source, R.id.filters_recyclerview, "field 'mFiltersRecyclerView'", RecyclerView.class);
    target.mMentionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.mentions_recyclerview, "field 'mMentionsRecyclerView'", RecyclerView.class);
    // Looked up without a type check, because the field is a plain View.
    target.mNoResultsLayout = Utils.findRequiredView(source, R.id.no_results_layout, "field 'mNoResultsLayout'");
    target.mNoResultsText = Utils.findRequiredViewAsType(source, R.id.no_results_text, "field 'mNoResultsText'", TextView.class);
    target.mSearchButton = Utils.findRequiredViewAsType(source, R.id.search_messages_button, "field 'mSearchButton'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field first makes a repeated unbind fail at
    // the check below instead of clearing the fields twice.
    ChatSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchInput = null;
    target.mChatSearchRecyclerView = null;
    target.mRecentSearchRecyclerView = null;
    target.mFiltersRecyclerView = null;
    target.mMentionsRecyclerView = null;
    target.mNoResultsLayout = null;
    target.mNoResultsText = null;
    target.mSearchButton = null;
  }
}
