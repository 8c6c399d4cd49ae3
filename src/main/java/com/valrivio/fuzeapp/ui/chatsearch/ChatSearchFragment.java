package com.valrivio.fuzeapp.ui.chatsearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment;
import com.valrivio.fuzeapp.ui.ngchat.mentions.ChatSearchRecentModel;
import com.valrivio.fuzeapp.ui.ngchat.mentions.SearchMentionsController;

/**
 * A chat search screen: a search field read by a {@link SearchMentionsController} (free words and
 * from:/in:/before:/after: filters, with a list to pick people and conversations from), the recent
 * searches and the filters to add, then the results or a no-results view. The search key runs the
 * search ({@link #processQuery()}); a recent search runs again when tapped.
 */
public abstract class ChatSearchFragment extends SearchableFragment implements SearchMentionsController.Listener,
        RecentSearchAdapter.Listener, FiltersAdapter.Listener {

    private static final String ARG_IN_NAME = "chat.search.in.name";
    private static final String ARG_IN_CONVERSATION_ID = "chat.search.in.conversation.id";

    protected EditText mSearchInput;
    protected RecyclerView mChatSearchRecyclerView;
    protected RecyclerView mRecentSearchRecyclerView;
    protected RecyclerView mFiltersRecyclerView;
    protected RecyclerView mMentionsRecyclerView;
    protected View mNoResultsLayout;
    protected TextView mNoResultsText;
    protected TextView mSearchButton;
    protected SearchMentionsController mController;
    private Unbinder mUnbinder;
    private String mSearchText = "";

    /**
     * Starts the search in one conversation (an "in:" filter with its name); call before the
     * fragment is added.
     */
    public void setInFilter(String name, String conversationId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_IN_NAME, name);
        arguments.putString(ARG_IN_CONVERSATION_ID, conversationId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.chat_search_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupController();
        if (getArguments() != null && getArguments().getString(ARG_IN_CONVERSATION_ID) != null) {
            mController.addFilter(SearchMentionsController.IN, getArguments().getString(ARG_IN_NAME),
                    getArguments().getString(ARG_IN_CONVERSATION_ID));
        }
        mSearchText = mController.getInput();
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String previous = mSearchText;
                mSearchText = text.toString();
                onSearchTextChanged(mSearchText, previous, mSearchInput.getSelectionStart());
            }
        });
        mSearchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchDone();
                return true;
            }
            return false;
        });
        mSearchInput.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /** Makes the search field's controller; a subclass then gives it its views. */
    public void setupController() {
        mController = new SearchMentionsController(mSearchInput);
    }

    /** Runs the search the field holds. */
    public abstract void processQuery();

    /** The search key: runs the search, unless the field is empty. */
    @Override
    public void onSearchDone() {
        if (!mController.getInput().trim().isEmpty()) {
            processQuery();
        }
    }

    @Override
    public void onSearchTextChanged(String text, String previousText, int cursorColumn) {
        mController.onTextChanged(text);
    }

    /** The free words searched for. */
    @Override
    public String getQueryString() {
        return mController != null ? mController.getQueriableString() : super.getQueryString();
    }

    @Override
    public void onRecentSearchClicked(ChatSearchRecentModel search) {
        mController.restore(search.getInput(), search.getFromMentions(), search.getInMentions());
        processQuery();
    }

    @Override
    public void onFilterClicked(String prefix, String name, String id) {
        mController.addFilter(prefix, name, id);
    }
}
