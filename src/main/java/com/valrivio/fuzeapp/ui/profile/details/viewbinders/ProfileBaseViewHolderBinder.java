package com.valrivio.fuzeapp.ui.profile.details.viewbinders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;

/**
 * One card of a profile page: whether it is shown for a conversation, its view type and how its
 * view shows the conversation. The group cards show for group conversations.
 */
public abstract class ProfileBaseViewHolderBinder {

    protected final Context mContext;

    protected ProfileBaseViewHolderBinder(Context context) {
        mContext = context;
    }

    public boolean canBind(FuzeConversation conversation) {
        return conversation != null && conversation.isGroup();
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, FuzeConversation conversation);

    public abstract int getSupportedViewType();

    /**
     * Fills the shared card layout: title, subtitle, and the action button (hidden when action is
     * null) with its click.
     */
    protected static void bindCard(RecyclerView.ViewHolder viewHolder, CharSequence title, CharSequence subtitle,
                                   CharSequence action, View.OnClickListener onAction) {
        ((TextView) viewHolder.itemView.findViewById(R.id.card_title)).setText(title);
        ((TextView) viewHolder.itemView.findViewById(R.id.card_subtitle)).setText(subtitle);
        TextView button = viewHolder.itemView.findViewById(R.id.card_action);
        button.setVisibility(action == null ? View.GONE : View.VISIBLE);
        button.setText(action);
        button.setOnClickListener(onAction);
    }
}
