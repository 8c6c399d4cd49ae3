/*
 * Runs a chat message search screen that moves between three states: a search home with recent
 * searches and filters, a list of matching messages, and a no-results panel. The controller
 * inherited from the parent fragment gathers the query. processQuery passes its parts to the
 * presenter, saves the query as a recent search and refreshes that list. The presenter answers
 * through updateAdapter, which wraps each message as a chat item, replaces the adapter contents
 * and then picks the results or no-results state. Clearing the search text returns to the home
 * state.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.base.NonScrollLinearLayoutManager;
import com.valrivio.fuzeapp.ui.ngchat.ChatSearchRecyclerAdapter;
import com.valrivio.fuzeapp.ui.ngchat.CustomStickyDecorator;
import com.valrivio.fuzeapp.ui.ngchat.NGChatRecyclerAdapter;
import com.valrivio.fuzeapp.ui.ngchat.holder.NGPresenceStatusViewHolder;
import com.valrivio.fuzeapp.ui.ngchat.mentions.ChatSearchRecentModel;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.view.PlayerView;
import com.valrivio.fuzeapp.util.ContactsItemUtil;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchMessagesFragment extends ChatSearchFragment implements MessagesViewInterface, NGChatRecyclerAdapter.NGAdapterListener, PlayerView.ProximitySensorListener {

    /**
     * Stays null until setupCallback runs. The search-files button calls it directly, so
     * setupCallback must come before that button can be tapped.
     */
    private Callback callback;
    private SearchMessagesPresenter presenter;
    private ChatSearchRecyclerAdapter chatSearchAdapter;

    private RecentSearchAdapter recentSearchAdapter;
    private FiltersAdapter filtersAdapter;
    /**
     * Built lazily on the first result set and then reused; it is cleared before each refill, so
     * it only ever holds the latest results.
     */
    private List<NGChatItem> items;
    private LinearLayoutManager layoutManager;
    private ImageLoader imageLoader;

    //region Inner Interface
    public interface Callback {
        void onSearchFilesClicked();
    }
    //endregion

    //region Private Methods
    private void showSearchHome() {

        // Set View Visibility
        hideNoResults();
        hideChatSearchResults();
        showFiltersAndRecent();
    }

    /**
     * Set the Chat Search results view to not visible
     */
    private void hideChatSearchResults() {

        // Set View Visibility
        UiUtil.setVisibility(View.GONE, mChatSearchRecyclerView);
    }

    /**
     * Set the no results view to not visible
     */
    private void hideNoResults() {

        // Set View Visibility
        UiUtil.setVisibility(View.GONE, mNoResultsLayout);
    }

    /**
     * Hides both home lists. Both the results state and the no-results state call this first.
     */
    private void hideRecentAndFilters() {
        UiUtil.setVisibility(View.GONE, mRecentSearchRecyclerView);
        UiUtil.setVisibility(View.GONE, mFiltersRecyclerView);
    }

    /**
     * Filters are seeded with one recent contact and one recent group, laid out vertically with a
     * grey divider between rows.
     */
    private void initFiltersList() {
        filtersAdapter =  new FiltersAdapter(getActivity(),
                this,
                ContactsItemUtil.getRecentContact(),
                ContactsItemUtil.getRecentGroup());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mFiltersRecyclerView.setLayoutManager(linearLayoutManager);
        mFiltersRecyclerView.setAdapter(filtersAdapter);
        DividerItemDecoration privateItemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable privateItemDivider = ContextCompat.getDrawable(getActivity(), R.drawable.fuze_grey_10_divider);
        privateItemDecor.setDrawable(privateItemDivider);
        mFiltersRecyclerView.addItemDecoration(privateItemDecor);
    }

    private void initPresenter() {
        presenter = new SearchMessagesPresenter(this);
    }

    /**
     * The presenter must already exist, because the adapter is given it here.
     */
    private void initMessagesList() {
        imageLoader = new ImageLoader(getActivity());

        chatSearchAdapter = new ChatSearchRecyclerAdapter(getActivity(),
                presenter,
                mChatSearchRecyclerView,
                this,
                this,
                imageLoader) {
            // The empty override means search rows bind no presence status.
            @Override
            public void onBindPresenceStatus(NGPresenceStatusViewHolder holder) {
            }
        };
        // Stable ids let RecyclerView match views to items across the full data-set-changed
        // notifications that updateAdapter sends.
        chatSearchAdapter.setHasStableIds(true);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setReverseLayout(false);
        mChatSearchRecyclerView.setLayoutManager(layoutManager);

        mChatSearchRecyclerView.setAdapter(chatSearchAdapter);
        // Without an item animator, replacing the whole result set redraws at once instead of
        // animating rows.
        mChatSearchRecyclerView.setItemAnimator(null);

        // Keep the list from taking focus
        mChatSearchRecyclerView.setFocusableInTouchMode(false);
        mChatSearchRecyclerView.setFocusable(false);

        // Remove anything from the padding
        mChatSearchRecyclerView.setPadding(0, 0, 0, 0);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        Drawable myDivider = ContextCompat.getDrawable(getActivity(), R.drawable.messages_divider);
        divider.setDrawable(myDivider);

        mChatSearchRecyclerView.addItemDecoration(divider);

        final CustomStickyDecorator stickyDecorator = new CustomStickyDecorator(chatSearchAdapter);

        mChatSearchRecyclerView.addItemDecoration(stickyDecorator);
        chatSearchAdapter.loadBinders(null);
        mChatSearchRecyclerView.setContentDescription("hf_scroll_vertical");

    }

    private void initRecentSearches() {
        recentSearchAdapter = new RecentSearchAdapter(getActivity(), this);
        mRecentSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecentSearchRecyclerView.setAdapter(recentSearchAdapter);
        DividerItemDecoration privateItemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable privateItemDivider = ContextCompat.getDrawable(getActivity(), R.drawable.fuze_grey_10_divider);
        privateItemDecor.setDrawable(privateItemDivider);
        mRecentSearchRecyclerView.addItemDecoration(privateItemDecor);
        // An empty recent list starts hidden; showFiltersAndRecent later decides visibility from
        // the saved settings.
        if (recentSearchAdapter.isEmpty()) {
            mRecentSearchRecyclerView.setVisibility(View.GONE);
        }

        // This replaces the vertical LinearLayoutManager set above, so the non-scrolling manager
        // is the one in effect.
        mRecentSearchRecyclerView.setLayoutManager(new NonScrollLinearLayoutManager(getActivity()));
    }

    private void showSearchResults(){
        hideRecentAndFilters();

        UiUtil.setVisibility(View.VISIBLE, mChatSearchRecyclerView);

    }

    private void showNoResults() {

        // getString needs the fragment attached to a context, so a result arriving after detach
        // changes nothing.
        if (isAdded()) {
            hideRecentAndFilters();

            //hide messages
            hideChatSearchResults();

            final String message = getString(R.string.lkid_no_matches_found);
            final String searchMessage = getString(R.string.fuzeloc_chat_search_search_files);

            mNoResultsText.setText(message);
            mSearchButton.setText(searchMessage);

            mNoResultsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showFiltersAndRecent() {

        // Both a null list and an empty list leave the recent view's visibility unchanged, while
        // the filters are always shown.
        if ( SettingManager.getInstance().getGlobalSettings().getRecentSearches() != null
                && SettingManager.getInstance().getGlobalSettings().getRecentSearches().size() > 0) {
            UiUtil.setVisibility(View.VISIBLE, mRecentSearchRecyclerView);
        }
        UiUtil.setVisibility(View.VISIBLE, mFiltersRecyclerView);

    }
    //endregion

    //region Override Methods
    @Override
    public boolean isSensorEnabled() {
        // The proximity sensor is always reported off, and setSensorStatus ignores changes.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // The init calls run after the parent has built the view. The presenter comes first
        // because initMessagesList hands it to the adapter.
        View mView = super.onCreateView(inflater, container, bundle);

        // Initialize
        initPresenter();
        initMessagesList();
        initFiltersList();
        initRecentSearches();

        return mView;
    }

    @Override
    public void onMentionPickerOpened() {

        // Hide the no results text while mention picker opens.
        hideNoResults();
    }

    @Override
    public void onOptionsShown() { }

    @Override
    public void onRecentSearchClearClicked() {
        mRecentSearchRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchDone() {
        super.onSearchDone();
        // After the parent finishes its handling, the mention suggestions are hidden.
        mController.hideMentionResultView();
    }

    @OnClick(R.id.search_messages_button)
    public void onSearchMessagesButtonClick() {
        callback.onSearchFilesClicked();
    }

    @Override
    public void onSearchTextChanged(String text, String previousText, int cursorColumn) {

        super.onSearchTextChanged(text, previousText, cursorColumn);

        // Show Search Home
        if (text.equals(""))
            showSearchHome();
    }

    @Override
    public void onUnreadMessages(int unreadCount) {

    }

    @Override
    public void processQuery() {
        // Sends the controller's query text, date range, author ids and conversation ids to the
        // presenter, which answers later through updateAdapter.
        presenter.search(mController.getQueriableString(),
                mController.getAfterDate(),
                mController.getBeforeDate(),
                mController.getAuthorIds(),
                mController.getConversationIds(),
                30,
                null
        );
        mController.setLastSearchedText(mController.getInput());

        // Every processed query is stored as a recent search with all its mention parts. The
        // adapter update right after makes the home list show it.
        SettingManager.getInstance().getGlobalSettings().addRecentSearch(
                new ChatSearchRecentModel(
                        mController.getCurrentWord(),
                        mController.getInput(),
                        mController.getFromMentions(),
                        mController.getInMentions(),
                        mController.getBeforeMention(),
                        mController.getAfterMention(),
                        mController.getQuery()
                )
        );
        recentSearchAdapter.update();
    }

    @Override
    public void setSensorStatus(boolean isEnabled) { }

    @Override
    public void setupController() {
        // The parent sets up the controller first. This fragment then supplies the mentions list,
        // registers as listener and opens on the search home.
        super.setupController();
        mController.setMentionsRecyclerView(mMentionsRecyclerView);
        mController.setListener(this);

        showSearchHome();
    }

    @Override
    public void updateAdapter(List<Message> mList) {
        // Gives the adapter the presenter's current query before the rows are rebound.
        chatSearchAdapter.setQueryString(presenter.getQueryString());
        if(items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        NGChatItem chatItem;
        // Each message becomes one item of type "message", in the same order. For example, 3
        // messages give 3 items and the results state; 0 messages give the no-results state.
        for(Message m : mList) {
            chatItem = new NGChatItem<>();
            chatItem.setType("message");
            chatItem.setMessage(m);
            items.add(chatItem);
        }
        chatSearchAdapter.clear();
        chatSearchAdapter.addAll(items);
        chatSearchAdapter.ngChatNotifyDataSetChanged();
        // The list is made visible unconditionally, and showNoResults hides it again when there
        // are no items.
        mChatSearchRecyclerView.setVisibility(View.VISIBLE);
        if (items.size() == 0) {
            showNoResults();
        } else {
            hideNoResults();
            showSearchResults();
        }
    }
    //endregion

    //region Public Methods
    public void setupCallback(Callback callback) {
        this.callback = callback;
    }
    //endregion
}
