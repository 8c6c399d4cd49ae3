/*
 * Shows the group notes card, whose open button starts PersistentNoteActivity for the
 * conversation's id.
 */
package com.valrivio.fuzeapp.ui.profile.details.viewbinders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.meetings.PersistentNoteActivity;
import com.valrivio.fuzeapp.ui.profile.details.ProfileRecyclerViewAdapter;

/** The group's shared note (its persistent meeting's note), opened for editing. */
public class PersistentNotesViewHolderBinder extends ProfileBaseViewHolderBinder {

    public PersistentNotesViewHolderBinder(Context context, ProfileRecyclerViewAdapter adapter) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, FuzeConversation conversation) {
        // The null subtitle leaves that line empty, and the button always shows because action
        // text is given.
        bindCard(viewHolder, mContext.getString(R.string.group_notes), null, mContext.getString(R.string.group_notes_open),
                v -> PersistentNoteActivity.open(mContext, conversation.getId(), true));
    }

    @Override
    public int getSupportedViewType() {
        // The value 13 keeps this card apart from the others (10, 11, 12 and 15) when holders are
        // created and recycled.
        return 13;
    }
}
