package com.valrivio.fuzeapp.ui.main.search;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.io.manager.RosterDBUtils;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.provider.FuzeDatabase;
import com.valrivio.fuzeapp.ui.base.rvadapters.ListAdapterListener;
import com.valrivio.fuzeapp.ui.contacts.ComposeMessageContactsRecyclerAdapter;
import com.valrivio.fuzeapp.ui.contacts.ContactsSortType;
import com.valrivio.fuzeapp.ui.contacts.InviteGroupAdapter;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.widget.recyclerview.RichRecyclerViewNoDelegate;
import com.valrivio.fuzeapp.util.UiUtil;

/**
 * A contact search for writing to or adding people: a loader over the app's contacts runs the
 * query (by default the chat users among the contacts; subclasses give their own), its rows fill
 * the result list, or, sorted by department, the expandable department list. A subclass that is a
 * ListAdapterListener hears the taps on department contacts.
 */
public abstract class BaseComposeSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 0;

    protected Activity mActivity;
    protected String mQueryString = "";
    protected boolean mShouldShowIMResultsOnly;
    protected boolean mShouldShowDepartments;
    protected boolean mShouldShowConversationResults = true;
    protected ContactsSortType mContactsSortType = ContactsSortType.ALL;
    protected RichRecyclerViewNoDelegate mRecyclerViewNoDataDelegate;
    protected ComposeMessageContactsRecyclerAdapter mComposeMessageAdapter;
    protected ExpandableListView mExpandableList;

    private boolean mShouldShowRemoteContacts;
    private boolean mIsUnknownContact;
    private InviteGroupAdapter mGroupAdapter;

    public abstract boolean shouldShowFederation();

    public abstract boolean shouldShowGuestInvite();

    /** How many people are picked so far; -1 when the screen picks one at a time. */
    public abstract int getSelectedCount();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    /** Only chat users are searched (no e-mail addresses or numbers to invite). */
    public void showIMResultsOnly() {
        mShouldShowIMResultsOnly = true;
    }

    public void setShouldShowRemoteContacts(boolean shouldShowRemoteContacts) {
        mShouldShowRemoteContacts = shouldShowRemoteContacts;
    }

    /** Runs the search again for the text typed. */
    public void setQueryString(String queryString) {
        mQueryString = queryString == null ? "" : queryString;
        if (getView() != null) {
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
        }
    }

    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public void setRecyclerViewForSearchResults(RichRecyclerViewNoDelegate delegate) {
        mRecyclerViewNoDataDelegate = delegate;
    }

    /** Puts the adapter on the result list found by the no-data delegate. */
    public void setupAdapter(ComposeMessageContactsRecyclerAdapter adapter) {
        RecyclerView list = mRecyclerViewNoDataDelegate.getRecyclerView();
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    /** Scrolling the results closes the keyboard. */
    public void setOnScrollListener() {
        mRecyclerViewNoDataDelegate.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    UiUtil.hideInputMethod(recyclerView);
                }
            }
        });
    }

    /** The All / Departments buttons, shown only when departments are. */
    public void setupButtonSort() {
        View root = mRecyclerViewNoDataDelegate.getRecyclerView().getRootView();
        root.findViewById(R.id.sort_buttons).setVisibility(mShouldShowDepartments ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.sort_all).setOnClickListener(v -> setSortType(ContactsSortType.ALL));
        root.findViewById(R.id.sort_departments).setOnClickListener(v -> setSortType(ContactsSortType.DEPARTMENTS));
    }

    private void setSortType(ContactsSortType sortType) {
        mContactsSortType = sortType;
        mExpandableList.setVisibility(sortType == ContactsSortType.DEPARTMENTS ? View.VISIBLE : View.GONE);
        mRecyclerViewNoDataDelegate.getRecyclerView().setVisibility(sortType == ContactsSortType.DEPARTMENTS ? View.GONE : View.VISIBLE);
        LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
    }

    /** The department list of the layout, showing the adapter, less the participants. */
    @SuppressWarnings("unchecked")
    public void setupExpandableList(InviteGroupAdapter adapter, View root, String[] participants) {
        mGroupAdapter = adapter;
        adapter.setParticipants(participants);
        mExpandableList = root.findViewById(R.id.departments_list);
        mExpandableList.setAdapter(adapter);
        mExpandableList.setOnChildClickListener((list, v, group, child, id) -> {
            if (this instanceof ListAdapterListener) {
                ((ListAdapterListener<ContactsItem>) this).onItemClick(adapter.getChild(group, child));
            }
            return true;
        });
    }

    /** The federation guests' no-data view: shown only where the screen offers federation. */
    public void setFederationGuestNoDataView(View view, String conversationId) {
        view.setVisibility(shouldShowFederation() ? View.VISIBLE : View.GONE);
    }

    /** Shows the departments of the contacts matching the query. */
    public void loadDataForExpandable(Loader<Cursor> loader, Cursor data) {
        try (Cursor groups = RosterDBUtils.INSTANCE.get(mQueryString)) {
            mGroupAdapter.setGroups(groups, mQueryString);
        }
    }

    /** Shows the no-data view when the search found nothing (and offers no typed address). */
    public void checkData(Cursor data) {
        if (mContactsSortType == ContactsSortType.ALL && !mIsUnknownContact && (data == null || data.getCount() == 0)) {
            mRecyclerViewNoDataDelegate.showNoDataView();
        } else if (mContactsSortType == ContactsSortType.ALL) {
            mRecyclerViewNoDataDelegate.showComposeMessageList();
        }
    }

    public void setIsUnknownContact(boolean isUnknownContact) {
        mIsUnknownContact = isUnknownContact;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mComposeMessageAdapter != null) {
            mComposeMessageAdapter.swap(null);
        }
    }

    /** The chat users among the contacts whose name matches, the user left out. */
    protected String getSelection() {
        return "contact_deleted = 0 AND ifnull(contact_messaging_ng_account, '') NOT IN ('', ?) AND Name LIKE ?)"
                + " GROUP BY (rawcontact_contact_id";
    }

    protected String[] getSelectionArgs() {
        return new String[]{NGChatUtil.getNGUserEntityId(), "%" + mQueryString + "%"};
    }

    protected String getSortOrder() {
        return "Name";
    }

    protected Uri getUri() {
        return FuzeContract.EmailPhoneInviteeLookup.CONTENT_URI;
    }

    protected String[] getProjection() {
        return FuzeDatabase.Tables.EMAIL_INVITEE_PROJECTION;
    }
}
