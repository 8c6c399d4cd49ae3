/*
 * Builds a group conversation's profile as a RecyclerView created in code. onCreateView looks the
 * conversation up by the id in the arguments, hands it to a MembersController and to the card
 * adapter, and subscribes to the event bus; onDestroyView unsubscribes. Card clicks come back
 * through the adapter's Callbacks and go to the controller, a rename dialog or a contact profile
 * screen.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.RefreshInboxBadgeEvent;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.ui.profile.details.controllers.GroupProfileRecyclerViewAdapter;
import com.valrivio.fuzeapp.ui.profile.details.controllers.MembersController;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.UiUtil;

/**
 * A group conversation's profile page: the cards of GroupProfileRecyclerViewAdapter, whose member
 * actions go through a MembersController; shown again whenever the conversations change.
 */
public class GroupProfileFragment extends Fragment implements GroupProfileRecyclerViewAdapter.Callbacks {

    private static final String ARG_CONVERSATION = "conversation";

    private FuzeConversation mConversation;
    private MembersController mMembersController;
    private GroupProfileRecyclerViewAdapter mAdapter;

    /**
     * The conversation travels as its id in the arguments, which the fragment keeps when it is
     * recreated, and is looked up again in onCreateView.
     */
    public static GroupProfileFragment newInstance(String conversationId) {
        GroupProfileFragment fragment = new GroupProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVERSATION, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looked up on each view creation, so a recreated view gets the manager's current
        // conversation object.
        mConversation = FuzeManager.getInstance().getFuzeConversationsManager()
                .getConversationById(requireArguments().getString(ARG_CONVERSATION));
        mMembersController = new MembersController(requireActivity());
        mMembersController.setConversation(mConversation);
        RecyclerView cards = new RecyclerView(requireContext());
        cards.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter = new GroupProfileRecyclerViewAdapter(mConversation, requireActivity(), this);
        cards.setAdapter(mAdapter);
        // Paired with unregister in onDestroyView, so bus events only reach the fragment while its
        // view and adapter exist.
        BusProvider.getInstance().register(this);
        return cards;
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onConversationsChanged(RefreshInboxBadgeEvent event) {
        // The event's contents are not read; any such event redraws every card.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the controller as well, whatever its request code.
        mMembersController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAddMemberClicked() {
        mMembersController.addMember();
    }

    @Override
    public void onHandleConversationNameClicked() {
        // Once rename calls back, the conversation is marked as named; the cast picks which
        // callback type the lambda implements.
        UiUtil.setGroupName(requireActivity(), name -> mConversation.rename(name,
                (FuzeConversation.NameCallback) () -> mConversation.getConversation().setIsNamed(true)));
    }

    @Override
    public void onKickMemberClicked(String userEntityId) {
        mMembersController.kickUser(userEntityId);
    }

    @Override
    public void onLeaveGroupClicked() {
        mMembersController.leaveGroup();
    }

    @Override
    public boolean onMemberProfileClicked(CachedContactSummary contact) {
        startActivity(IntentUtils.buildIntentContactProfileView(contact.getContactId(), contact.getDisplayName(),
                contact.getPhoneNumber(), null, contact.getNGAccount(), null, false));
        // True reports the click as handled.
        return true;
    }
}
