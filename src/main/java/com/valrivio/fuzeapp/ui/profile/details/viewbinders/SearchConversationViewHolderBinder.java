/*
 * Shows a search card for a group conversation. Its button opens the main screen in search mode,
 * with the group's title and conversation id as extras for the search.
 */
package com.valrivio.fuzeapp.ui.profile.details.viewbinders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.details.ProfileRecyclerViewAdapter;

/** Searches the group's messages: the main screen's message search with the group's in: filter. */
public class SearchConversationViewHolderBinder extends ProfileBaseViewHolderBinder {

    public SearchConversationViewHolderBinder(Context context, ProfileRecyclerViewAdapter adapter) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, FuzeConversation conversation) {
        // The intent is built when clicked, from the conversation passed to this bind.
        bindCard(viewHolder, mContext.getString(R.string.chat_search_messages), null,
                mContext.getString(R.string.lkid_search), v -> mContext.startActivity(
                        MainActivity.makeMainActivityIntent(mContext, MainActivity.BoardMode.SEARCH)
                                .putExtra("chat.search.display.name", NGChatUtil.getConversationTitle(conversation))
                                .putExtra("chat.search.conversation.id", conversation.getId())));
    }

    @Override
    public int getSupportedViewType() {
        // Type 12 must stay distinct from the other cards' types, because the adapter shares
        // holders between equal types.
        return 12;
    }
}
