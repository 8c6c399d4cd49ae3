/*
 * Runs a search each time the query changes and fills a results list and a department directory
 * with the answers. invalidate builds matrix rows from the loaded conversations, or from one
 * conversation's messages when a conversation id is set. It pairs them with contact rows from the
 * Rolodex service or from the contacts provider. showResults puts the latest set into the list
 * adapter and owns that cursor until it is replaced or the view is destroyed. A generation counter
 * lets the answers of older searches be dropped, and taps in either list go through open, which
 * starts the chat or profile screen.
 */
package com.valrivio.fuzeapp.ui.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexResponse;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment;
import com.valrivio.fuzeapp.ui.contacts.BaseGroupsAdapter;
import com.valrivio.fuzeapp.ui.contacts.ContactDepartmentsAdapter;
import com.valrivio.fuzeapp.ui.contacts.ContactsFilteredRecyclerAdapter;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.main.coordinator.appbar.SearchableContainerAppBarController;
import com.valrivio.fuzeapp.ui.main.search.model.SearchContactsCursor;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.IntentUtils;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The search screen's board: the user's contacts (from Rolodex for accounts on it, else the ones
 * stored on the device) and conversations matching the query, and the organization directory by
 * department. After showSearchForConversation, the messages of that conversation are searched
 * instead. A tap opens the contact's profile or the conversation.
 */
public class MainSearchFragment extends SearchableFragment {

    /**
     * Every row built here follows this column order, so rows from different sources line up in
     * one cursor. For example, a conversation's id sits at index 7 and its group flag (1 or 0) at
     * index 8.
     */
    private static final String[] COLUMNS = {FuzeContract.Contacts.ID, FuzeContract.Contacts.DISPLAY_NAME,
            FuzeContract.Contacts.PICTURE, FuzeContract.Contacts.MESSAGING_ACCOUNT, FuzeContract.Contacts.NG_ACCOUNT,
            FuzeContract.Contacts.PHONE_NUMBER, FuzeContract.RawContacts.ORIGIN, SearchContactsCursor.CONVERSATION_ID,
            SearchContactsCursor.GROUP, SearchContactsCursor.DESCRIPTION};
    /** The columns the stored contacts give. */
    private static final String[] COLUMNS_STORED = java.util.Arrays.copyOf(COLUMNS, 7);

    private SearchableContainerAppBarController mAppBarController;
    private ContactsFilteredRecyclerAdapter mResults;
    private ContactDepartmentsAdapter mDirectory;
    /**
     * The cursor the results adapter shows. It is closed when a newer one replaces it or when the
     * view goes.
     */
    private Cursor mShown;
    /**
     * A non-null value switches invalidate to searching this conversation's messages.
     */
    private String mConversationId;
    /** Counts the searches run, so only the answers of the latest are shown. */
    private int mGeneration;

    public void setAppBarController(SearchableContainerAppBarController appBarController) {
        mAppBarController = appBarController;
    }

    /** Searches the messages of this conversation from now on. */
    public void showSearchForConversation(String conversationName, String conversationId) {
        // An empty id counts as none, which returns the screen to the normal search.
        mConversationId = TextUtils.isEmpty(conversationId) ? null : conversationId;
        // The hint changes only when there is a bar controller and a conversation to name.
        if (mAppBarController != null && mConversationId != null) {
            mAppBarController.setSearchBarTextHint(getString(R.string.search_messages_in, conversationName));
        }
        invalidate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_search_fragment, container, false);
        RecyclerView results = view.findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(requireContext()));
        mResults = new ContactsFilteredRecyclerAdapter(requireContext());
        // Taps on result rows and on directory children both end in open.
        mResults.setListAdapterListener(this::open);
        results.setAdapter(mResults);
        ExpandableListView directory = view.findViewById(R.id.search_directory);
        mDirectory = new ContactDepartmentsAdapter(requireContext());
        // Through these calls the adapter asks the list view to expand or collapse a department
        // group.
        mDirectory.setExpandListener(new BaseGroupsAdapter.ExpandListener() {
            @Override
            public void expand(int groupPosition) {
                directory.expandGroup(groupPosition);
            }

            @Override
            public void collapse(int groupPosition) {
                directory.collapseGroup(groupPosition);
            }
        });
        directory.setAdapter(mDirectory);
        directory.setOnChildClickListener((list, v, group, child, id) -> {
            open(mDirectory.getChild(group, child));
            // Returning true marks the click as handled.
            return true;
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // invalidate returns early until mResults exists, so the first search runs here.
        invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mShown != null) {
            mShown.close();
            mShown = null;
        }
        // With no adapter, later invalidate calls stop at once, and answers of searches still in
        // flight are closed by showResults instead of shown.
        mResults = null;
    }

    @Override
    public void invalidate() {
        if (mResults == null) {
            return;
        }
        // Each search takes a new number, and its callbacks keep that number. If "an" runs as 5
        // and "ann" as 6, the answer to 5 that arrives afterwards is closed unseen.
        final int generation = ++mGeneration;
        // Lowercased with the root locale for a case-insensitive contains match. An empty query
        // matches every title and every message that has content.
        final String query = mQueryString.toLowerCase(Locale.ROOT);
        MatrixCursor own = new MatrixCursor(COLUMNS);
        if (mConversationId != null) {
            FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(mConversationId);
            // A conversation id that is no longer loaded gives no rows.
            for (Message message : conversation != null ? conversation.getMessages() : java.util.Collections.<Message>emptyList()) {
                if (message.getContent() != null && message.getContent().toLowerCase(Locale.ROOT).contains(query)) {
                    // A message row has no contact id (-1). It puts its author id in the NG
                    // account column and its text in the description, and it carries the
                    // conversation id so that open starts that chat.
                    own.addRow(new Object[]{-1, message.getAuthorName(), null, null, message.getAuthorId(), null, null,
                            mConversationId, conversation.isGroup() ? 1 : 0, message.getContent()});
                }
            }
            // Message search shows no contacts and returns before the directory step, so the
            // directory keeps its earlier content.
            showResults(generation, own, null);
            return;
        }
        for (FuzeConversation conversation : FuzeManager.getInstance().getFuzeConversationsManager().getConversations()) {
            String title = NGChatUtil.getConversationTitle(conversation);
            if (title.toLowerCase(Locale.ROOT).contains(query)) {
                // A one-to-one conversation row carries its participant as the NG account; a group
                // row has none.
                own.addRow(new Object[]{-1, title, null, null, conversation.isGroup() ? null : conversation.getOneToOneParticipant(),
                        null, null, conversation.getId(), conversation.isGroup() ? 1 : 0, getString(R.string.lkid_message)});
            }
        }
        if (UserCapabilities.isRolodexTweakEnabled()) {
            // The raw query is sent, not the lowercased one, and own is captured so it can be
            // shown with whatever the request returns.
            NetworkManager.getInstance().getRolodexService().search(mQueryString, new Callback<FuzeResponse<RolodexResponse>>() {
                @Override
                public void onResponse(Call<FuzeResponse<RolodexResponse>> call, Response<FuzeResponse<RolodexResponse>> response) {
                    MatrixCursor contacts = new MatrixCursor(COLUMNS);
                    // A missing body or missing data still shows the own rows, merged with an
                    // empty contact cursor.
                    if (response.body() != null && response.body().getData() != null) {
                        for (RolodexContact contact : response.body().getData().getContacts()) {
                            // There is no conversation id here, so a tap on a Rolodex contact
                            // opens its profile. Only the first picture's large url and the first
                            // phone's original text are kept.
                            contacts.addRow(new Object[]{contact.getContactId(), contact.getName() != null ? contact.getName().getFullName() : null,
                                    contact.getPictures() != null && !contact.getPictures().isEmpty() ? contact.getPictures().get(0).getLargeUrl() : null,
                                    null, null, contact.getPhones() != null && !contact.getPhones().isEmpty()
                                    ? contact.getPhones().get(0).getOriginal() : null, contact.getOriginFieldName(), null, 0, null});
                        }
                    }
                    showResults(generation, own, contacts);
                }

                @Override
                public void onFailure(Call<FuzeResponse<RolodexResponse>> call, Throwable t) {
                    // A failed request shows the conversation rows alone.
                    showResults(generation, own, null);
                }
            });
        } else {
            String like = "%" + mQueryString + "%";
            // Matches the query anywhere in the name or number of contacts not marked deleted,
            // sorted by name. If the provider returns null, showResults shows the own rows alone.
            showResults(generation, own, requireContext().getContentResolver().query(FuzeContract.Contacts.SEARCH_URI, COLUMNS_STORED,
                    FuzeContract.Contacts.DELETED + " = 0 AND (" + FuzeContract.Contacts.DISPLAY_NAME + " LIKE ? OR "
                            + FuzeContract.Contacts.PHONE_NUMBER + " LIKE ?)", new String[]{like, like}, FuzeContract.Contacts.DISPLAY_NAME));
        }
        // The directory is looked up only with this capability and a non-empty query; otherwise it
        // is emptied.
        if (UserCapabilities.isRolodexSearchEnabled() && !TextUtils.isEmpty(mQueryString)) {
            NetworkManager.getInstance().getRolodexService().get(mQueryString, new Callback<FuzeResponse<List<RolodexContact>>>() {
                @Override
                public void onResponse(Call<FuzeResponse<List<RolodexContact>>> call, Response<FuzeResponse<List<RolodexContact>>> response) {
                    // A directory answer for an older search is dropped, like its failure below.
                    if (generation == mGeneration) {
                        mDirectory.setContacts(mQueryString, response.body() != null && response.body().getData() != null
                                ? response.body().getData() : java.util.Collections.emptyList());
                    }
                }

                @Override
                public void onFailure(Call<FuzeResponse<List<RolodexContact>>> call, Throwable t) {
                    if (generation == mGeneration) {
                        mDirectory.setContacts(mQueryString, java.util.Collections.emptyList());
                    }
                }
            });
        } else {
            mDirectory.setContacts(mQueryString, java.util.Collections.emptyList());
        }
    }

    /** Shows the latest search's rows; the rows shown before, or those of an older search, are closed. */
    private void showResults(int generation, Cursor own, Cursor contacts) {
        // Contact rows come first, then the conversation or message rows; with no contact cursor
        // the own rows are shown alone.
        Cursor rows = contacts == null ? own : new MergeCursor(new Cursor[]{contacts, own});
        // Rows are also closed when the view is gone, since no adapter remains to hold them.
        if (generation != mGeneration || mResults == null) {
            rows.close();
            return;
        }
        // The previous cursor is closed only after the adapter holds the new one.
        mResults.swap(rows);
        if (mShown != null) {
            mShown.close();
        }
        mShown = rows;
    }

    /** A conversation (or a message) opens its conversation; a contact its profile. */
    private void open(ContactsItem item) {
        // Message rows carry a conversation id too, so they open the chat rather than a profile.
        if (item.getConversationId() != null) {
            startActivity(IntentUtils.buildIntentContactChatView(-1, item.getDisplayName(), null, null, item.getNGAccount(),
                    item.getConversationId(), item.isGroup()));
        } else {
            // Contact rows, from Rolodex or from the device, open the profile by their id, name,
            // number and accounts.
            startActivity(IntentUtils.buildIntentContactProfileView(item.getContactId(), item.getDisplayName(), item.getPhoneNumber(),
                    item.getIMAccount(), item.getNGAccount(), null, false));
        }
    }
}
