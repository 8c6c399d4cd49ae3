/*
 * Shows the created meeting's details once both the view and the meeting exist. showMeeting is
 * called from onCreateView, onFragmentShown and setInvitationsText, and does nothing until both
 * are set, so these calls may come in any order. Sending more invites goes to the listener, and
 * closing finishes the host activity.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.util.ShareUtils;

import java.util.Date;

/**
 * The last step of a new meeting: what was scheduled (name, time, id, link) and who is invited;
 * more people can be invited, and the link shared.
 */
public class MeetingScheduledFragment extends Fragment {

    public interface Listener {
        void onSendInvites();
    }

    private Listener mListener;
    /**
     * Text already formatted by the caller; while it is null, the attendees field shows empty.
     */
    private CharSequence mInvitations;
    private Meeting mMeeting;
    private View mView;

    /**
     * Takes no arguments: the meeting and the invitations arrive later, through onFragmentShown
     * and setInvitationsText.
     */
    public static MeetingScheduledFragment newInstance() {
        return new MeetingScheduledFragment();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setInvitationsText(CharSequence invitations) {
        mInvitations = invitations;
        showMeeting();
    }

    /** The meeting created, or null while it is not. */
    public void onFragmentShown(Meeting meeting) {
        mMeeting = meeting;
        showMeeting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.meeting_scheduled_fragment, container, false);
        ((TextView) mView.findViewById(R.id.actionbar_title)).setText(R.string.meetings_scheduled);
        mView.findViewById(R.id.closeButton).setOnClickListener(v -> requireActivity().finish());
        mView.findViewById(R.id.send_invites).setOnClickListener(v -> mListener.onSendInvites());
        // A tap on the link before a meeting is set does nothing.
        mView.findViewById(R.id.meeting_invite_link).setOnClickListener(v -> { if (mMeeting != null) { ShareUtils.shareLink(
                MeetingUtils.generateMeetingLink(String.valueOf(mMeeting.getId())), mMeeting.getSubject(), requireActivity()); } });
        showMeeting();
        return mView;
    }

    /**
     * Fills in the name and a time line built from the start's medium date and the start and end
     * clock times, in the device's formats. Then it sets the meeting id, its link and the
     * invitations.
     */
    private void showMeeting() {
        // Returns early while either is missing; whichever of the three callers comes later fills
        // the view in.
        if (mView == null || mMeeting == null) {
            return;
        }
        ((TextView) mView.findViewById(R.id.meeting_name)).setText(mMeeting.getSubject());
        ((TextView) mView.findViewById(R.id.meeting_time)).setText(getString(R.string.meetings_scheduled_time,
                DateFormat.getMediumDateFormat(requireContext()).format(new Date(mMeeting.getStartTime())),
                DateFormat.getTimeFormat(requireContext()).format(new Date(mMeeting.getStartTime())),
                DateFormat.getTimeFormat(requireContext()).format(new Date(mMeeting.getEndTime()))));
        ((TextView) mView.findViewById(R.id.meeting_id)).setText(String.valueOf(mMeeting.getId()));
        ((TextView) mView.findViewById(R.id.meeting_invite_link)).setText(MeetingUtils.generateMeetingLink(String.valueOf(mMeeting.getId())));
        ((TextView) mView.findViewById(R.id.attendees)).setText(mInvitations);
    }
}
