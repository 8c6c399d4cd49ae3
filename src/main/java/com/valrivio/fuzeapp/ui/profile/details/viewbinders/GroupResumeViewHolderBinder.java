/*
 * Fills the shared card with the group's title and a plural member count, with leaving the group
 * as the action button. The title itself is made tappable for renaming. Every click goes to the
 * Callbacks.
 */
package com.valrivio.fuzeapp.ui.profile.details.viewbinders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.details.controllers.GroupProfileRecyclerViewAdapter;

/** The group's name (a tap renames it) and member count, with leaving the group. */
public class GroupResumeViewHolderBinder extends ProfileBaseViewHolderBinder {

    private final GroupProfileRecyclerViewAdapter.Callbacks mCallbacks;

    public GroupResumeViewHolderBinder(Context context, GroupProfileRecyclerViewAdapter.Callbacks callbacks) {
        super(context);
        mCallbacks = callbacks;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, FuzeConversation conversation) {
        // The count is used twice: once to pick the plural form and once as the format argument.
        // Three participants, for example, pick the form for 3 and put 3 in the text.
        int members = conversation.getParticipantsIds().size();
        bindCard(viewHolder, NGChatUtil.getConversationTitle(conversation),
                mContext.getResources().getQuantityString(R.plurals.group_members_count, members, members),
                mContext.getString(R.string.lkid_leave_group_chat), v -> mCallbacks.onLeaveGroupClicked());
        // Set after bindCard, which only sets the title's text and not its click.
        viewHolder.itemView.findViewById(R.id.card_title).setOnClickListener(v -> mCallbacks.onHandleConversationNameClicked());
    }

    @Override
    public int getSupportedViewType() {
        return 10;
    }
}
