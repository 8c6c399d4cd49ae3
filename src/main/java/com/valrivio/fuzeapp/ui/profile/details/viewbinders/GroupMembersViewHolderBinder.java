/*
 * Fills the members card of a group profile. Each bind copies the conversation's participant ids
 * into mMembers, clears the list and adds one row per id. The user's own entry is named "you" and
 * gets no kick button. Taps go to the Callbacks, and containPresenceUser answers from the ids of
 * the latest bind.
 */
package com.valrivio.fuzeapp.ui.profile.details.viewbinders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.details.controllers.GroupProfileRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The group's members, one row each (a tap opens the member's profile; others can be removed),
 * and adding members.
 */
public class GroupMembersViewHolderBinder extends ProfileBaseViewHolderBinder {

    /**
     * ProfileViewHolderFactory compares against this value to inflate the members layout instead
     * of the shared card.
     */
    public static final int VIEW_TYPE = 15;

    private final GroupProfileRecyclerViewAdapter.Callbacks mCallbacks;
    /**
     * This list is replaced on each bind, not changed in place. It starts empty, so
     * containPresenceUser is false before the first bind.
     */
    private List<String> mMembers = new ArrayList<>();

    public GroupMembersViewHolderBinder(Context context, GroupProfileRecyclerViewAdapter.Callbacks callbacks) {
        super(context);
        mCallbacks = callbacks;
    }

    /** Whether the user (entity id) is one of the members last shown. */
    public boolean containPresenceUser(String userEntityId) {
        return mMembers.contains(userEntityId);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, FuzeConversation conversation) {
        mMembers = new ArrayList<>(conversation.getParticipantsIds());
        ((TextView) viewHolder.itemView.findViewById(R.id.card_title)).setText(R.string.group_members);
        viewHolder.itemView.findViewById(R.id.members_add).setOnClickListener(v -> mCallbacks.onAddMemberClicked());
        ViewGroup list = viewHolder.itemView.findViewById(R.id.members_list);
        // Cleared because a recycled holder still holds the rows from its previous bind.
        list.removeAllViews();
        for (String member : mMembers) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.profile_member_row, list, false);
            ((TextView) row.findViewById(R.id.member_name)).setText(NGChatUtil.isNGUserEntityId(member)
                    ? mContext.getString(R.string.you) : NGChatUtil.getParticipantName(conversation, member));
            // The user's own entry has no kick button.
            row.findViewById(R.id.member_kick).setVisibility(NGChatUtil.isNGUserEntityId(member) ? View.GONE : View.VISIBLE);
            row.findViewById(R.id.member_kick).setOnClickListener(v -> mCallbacks.onKickMemberClicked(member));
            // The single member id is turned into a one-element contact list, and that element is
            // opened.
            row.setOnClickListener(v -> mCallbacks.onMemberProfileClicked(
                    NGChatUtil.getContactsListOfParticipants(java.util.Collections.singletonList(member)).get(0)));
            list.addView(row);
        }
    }

    @Override
    public int getSupportedViewType() {
        return VIEW_TYPE;
    }
}
