/*
 * Builds the new-meeting settings screen and reports the state of its switches to a Listener when
 * Next is tapped. The meeting's mode decides whether the auto-accept switch is shown. The mode
 * comes from the arguments unless setMode ran first, and setMode can run again while the screen is
 * shown.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.meetings.Mode;

/**
 * The settings step of a new meeting: recording, dial-in numbers, chimes, and for a private
 * meeting whether attendees get in without waiting. Next hands them to the listener.
 */
public class MeetingSettingsFragment extends Fragment {

    public interface Listener {
        void onMeetingSettingsClick(boolean autoRecord, boolean tollFree, boolean internationalDial, boolean autoAccept,
                                    boolean audioChimes);

        void onBackPressed();
    }

    private static final String ARG_MODE = "meeting.mode";

    /**
     * Must be set before the back or Next button is tapped, because both handlers call it without
     * a null check.
     */
    private Listener mListener;
    private Mode mMode;
    private View mView;

    public static MeetingSettingsFragment newInstance(Mode mode) {
        MeetingSettingsFragment fragment = new MeetingSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** The meeting's type; only a private meeting keeps attendees waiting, so only it offers auto accept. */
    public void setMode(Mode mode) {
        mMode = mode;
        // Before onCreateView runs, the mode is only stored, and onCreateView applies it to the
        // view.
        if (mView != null) {
            mView.findViewById(R.id.setting_auto_accept).setVisibility(mode == Mode.PRIVATE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.meeting_settings_fragment, container, false);
        ((TextView) mView.findViewById(R.id.actionbar_title)).setText(R.string.lkid_new_meeting);
        mView.findViewById(R.id.backButton).setOnClickListener(v -> mListener.onBackPressed());
        // A mode given through setMode before the view exists takes priority over the argument
        // from newInstance. For example, newInstance with another mode followed by
        // setMode(PRIVATE) shows the auto-accept switch.
        setMode(mMode != null ? mMode : (Mode) requireArguments().getSerializable(ARG_MODE));
        // mMode is read when Next is tapped, so a later setMode still counts. Outside a private
        // meeting, autoAccept is reported as false even if the hidden switch is checked.
        mView.findViewById(R.id.next).setOnClickListener(v -> mListener.onMeetingSettingsClick(isChecked(R.id.setting_auto_record),
                isChecked(R.id.setting_toll_free), isChecked(R.id.setting_international_dial),
                mMode == Mode.PRIVATE && isChecked(R.id.setting_auto_accept), isChecked(R.id.setting_chimes)));
        return mView;
    }

    /**
     * Each id must name a CompoundButton, such as a switch or check box, in the inflated layout,
     * or the cast fails.
     */
    private boolean isChecked(int id) {
        return ((CompoundButton) mView.findViewById(id)).isChecked();
    }
}
