/*
 * Lists the user's conversations, mirrors them into launcher shortcuts, and hosts a conversation
 * or profile in a container over the list. onViewCreated wires the list, the compose button and a
 * global-layout listener, registers on the bus and fills the list once. Each
 * RefreshInboxBadgeEvent delivered while registered runs refresh, which reads the conversations
 * manager, updates the adapter, rebuilds the shortcuts and toggles the empty view. A tapped row is
 * posted on the bus as a ShowChatRequestedEvent. onShowChatRequestedEvent resolves a request by
 * conversation id, or else opens a one-to-one conversation from the request's getFirebaseIm value.
 */
package com.valrivio.fuzeapp.ui.inbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeConversationsManager;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.RefreshInboxBadgeEvent;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowChatRequestedEvent;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowProfileRequestedEvent;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;
import com.valrivio.fuzeapp.util.HomescreenShortcuts;
import com.valrivio.fuzeapp.util.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recent activity board: the user's conversations, newest first (or the empty state), a
 * button for a new message, and the conversation or profile asked for shown in its
 * {@link ProfileChatContainer}.
 */
public class InboxFragment extends Fragment implements InboxAdapter.Listener {

    /**
     * Set in onViewCreated and nulled in onDestroyView; the compose-visibility listener,
     * onShowProfileRequestedEvent and showConversation all check it for null before use.
     */
    private ProfileChatContainer mProfileChatContainer;
    private InboxAdapter mAdapter;
    private View mEmptyView;
    private View mComposeButton;
    /** The new-message button shows over the list only, not over a conversation or profile shown on it. */
    private final ViewTreeObserver.OnGlobalLayoutListener mComposeVisibility = () -> {
        // Runs on every layout pass of the fragment's view, so the button follows the container's
        // visibility without the container calling back; passes while the field is null change
        // nothing.
        if (mProfileChatContainer != null) {
            mComposeButton.setVisibility(mProfileChatContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfileChatContainer = view.findViewById(R.id.profile_chat_container);
        mEmptyView = view.findViewById(R.id.inbox_empty);
        RecyclerView list = view.findViewById(R.id.inbox_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter must exist before refresh below, since refresh returns at once while
        // mAdapter is null.
        mAdapter = new InboxAdapter(this);
        list.setAdapter(mAdapter);
        mComposeButton = view.findViewById(R.id.inbox_compose);
        mComposeButton.setOnClickListener(
                v -> startActivity(IntentUtils.buildIntentComposeMessageView(requireContext())));
        // The listener is held in a field so onDestroyView can remove this same instance.
        view.getViewTreeObserver().addOnGlobalLayoutListener(mComposeVisibility);
        BusProvider.getInstance().register(this);
        // Fills the list straight away instead of waiting for the first RefreshInboxBadgeEvent.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only asks the manager to reload; the list is redrawn by refresh, which this method does
        // not call.
        getConversationsManager().refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(mComposeVisibility);
        mProfileChatContainer = null;
    }

    /**
     * The chat/profile container, or null while the board has no view.
     */
    public ProfileChatContainer getProfileChatContainer() {
        return mProfileChatContainer;
    }

    @Subscribe
    public void onConversationsChanged(RefreshInboxBadgeEvent event) {
        refresh();
    }

    private void refresh() {
        // Guards calls made before onViewCreated has built the adapter.
        if (mAdapter == null) {
            return;
        }
        FuzeConversationsManager manager = getConversationsManager();
        // A missing manager counts as no conversations, so the list empties, the shortcuts are
        // filled from an empty list and the empty view shows.
        List<FuzeConversation> conversations = manager != null ? manager.getConversations() : Collections.emptyList();
        mAdapter.update(conversations);
        // The launcher offers the latest conversations as shortcuts.
        List<ContactsItem> recents = new ArrayList<>();
        for (FuzeConversation conversation : conversations) {
            ContactsItem item = new ContactsItem();
            item.setConversationId(conversation.getId());
            item.setGroup(conversation.isGroup());
            item.setDisplayName(NGChatUtil.getConversationTitle(conversation));
            // Only one-to-one conversations carry the other participant; groups get a null
            // account.
            item.setNGAccount(conversation.isGroup() ? null : conversation.getOneToOneParticipant());
            recents.add(item);
        }
        HomescreenShortcuts.fillShortcuts(requireContext(), recents);
        // For example, zero conversations make the empty view VISIBLE, and one or more hide it
        // with GONE.
        mEmptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConversationClick(FuzeConversation conversation) {
        // Carries the same title, participant and group rules that refresh uses for shortcuts; for
        // a group the participant is null.
        BusProvider.getInstance().post(new ShowChatRequestedEvent(-1, NGChatUtil.getConversationTitle(conversation),
                null, null, conversation.isGroup() ? null : conversation.getOneToOneParticipant(),
                conversation.getId(), conversation.isGroup()));
    }

    /**
     * Shows the conversation of the request; a chat with a contact (no conversation id) opens the
     * one-to-one conversation with them, made first when there is none.
     */
    public void onShowChatRequestedEvent(ShowChatRequestedEvent event) {
        FuzeConversationsManager manager = getConversationsManager();
        // When no conversation matches the id and the request has an empty getFirebaseIm value,
        // nothing is shown.
        FuzeConversation conversation = manager.getConversationById(event.getConversationId());
        if (conversation != null) {
            showConversation(conversation);
        } else if (!TextUtils.isEmpty(event.getFirebaseIm())) {
            // The result goes through showConversation, whose checks apply whenever the callback
            // runs.
            manager.openOneToOne(event.getFirebaseIm(), this::showConversation);
        }
    }

    public void onShowProfileRequestedEvent(ShowProfileRequestedEvent event) {
        if (mProfileChatContainer != null) {
            mProfileChatContainer.showProfileFragment();
        }
    }

    private void showConversation(FuzeConversation conversation) {
        // A null conversation from the callback, a cleared container or a detached fragment all
        // skip the call; getChildFragmentManager throws when the fragment is not attached.
        if (mProfileChatContainer != null && conversation != null && isAdded()) {
            mProfileChatContainer.showConversation(getChildFragmentManager(), conversation);
        }
    }

    private static FuzeConversationsManager getConversationsManager() {
        return FuzeManager.getInstance().getFuzeConversationsManager();
    }
}
