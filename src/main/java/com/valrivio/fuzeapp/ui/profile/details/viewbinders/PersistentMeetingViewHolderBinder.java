/*
 * Shows a group's persistent meeting card. With a meeting it shows the id and no button; without
 * one it shows a notice and a create button. On success, creating refreshes the whole adapter, so
 * the card binds again in its created state.
 */
package com.valrivio.fuzeapp.ui.profile.details.viewbinders;

import android.content.Context;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.profile.details.ProfileRecyclerViewAdapter;

/** The group's persistent meeting: its id once created, else the button that creates it. */
public class PersistentMeetingViewHolderBinder extends ProfileBaseViewHolderBinder {

    private final ProfileRecyclerViewAdapter mAdapter;

    public PersistentMeetingViewHolderBinder(Context context, ProfileRecyclerViewAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, FuzeConversation conversation) {
        // The create listener is always passed, but bindCard hides the button when the action text
        // is null, which happens once a meeting exists.
        boolean created = conversation.isPersistentMeetingCreated();
        bindCard(viewHolder, mContext.getString(R.string.group_meeting),
                created ? mContext.getString(R.string.group_meeting_id, conversation.getMeetingId()) : mContext.getString(R.string.group_meeting_none),
                created ? null : mContext.getString(R.string.group_meeting_create),
                v -> MeetingUtils.createPersistentMeeting(conversation, new MeetingUtils.PersistentMeetingCallback() {
                    @Override
                    public void onMeetingCreated() {
                        // Posted through the clicked view, so the adapter refresh, like the
                        // failure toast, runs on the main thread.
                        v.post(mAdapter::notifyDataSetChanged);
                    }

                    @Override
                    public void onMeetingCreationFailed() {
                        v.post(() -> Toast.makeText(mContext, R.string.group_meeting_failed, Toast.LENGTH_LONG).show());
                    }
                }));
    }

    @Override
    public int getSupportedViewType() {
        return 11;
    }
}
