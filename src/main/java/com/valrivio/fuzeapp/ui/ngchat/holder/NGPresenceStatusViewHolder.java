package com.valrivio.fuzeapp.ui.ngchat.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of a chat list that shows the other participant's presence.
 */
public class NGPresenceStatusViewHolder extends RecyclerView.ViewHolder {

    public NGPresenceStatusViewHolder(View itemView) {
        super(itemView);
    }
}
