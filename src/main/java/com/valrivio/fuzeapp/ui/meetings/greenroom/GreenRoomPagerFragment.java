/*
 * Builds the audio choice screen from the arguments set by newInstance. It shows the meeting id
 * and wires one button each for VoIP, dial-in, call-me and no audio. Each choice goes to the
 * hosting MeetingsActivity's closeGreenRoom, with a phone number only for call-me. Under any other
 * host the choice does nothing.
 */
package com.valrivio.fuzeapp.ui.meetings.greenroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.PhoneUtils;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;

/**
 * The screen before (or, in InMeetingMode, during) a meeting where the audio is chosen.
 */
public class GreenRoomPagerFragment extends Fragment {

    /**
     * Argument keys written by newInstance; onViewCreated reads the meeting id back with this key.
     */
    private static final String ARG_MEETING_ID = "meetingId";
    private static final String ARG_MODE = "mode";
    private static final String ARG_JOINED_BY = "joinedBy";
    private static final String ARG_SCREEN_TYPE = "screenType";

    public interface GreenRoomCallback {
        void onJoinMeeting(Fragment fragment);
    }

    public enum GreenRoomPagerMode {
        InMeetingMode
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment. The mode enum is stored as Serializable.
     */
    public static GreenRoomPagerFragment newInstance(String meetingId, GreenRoomPagerMode mode, String joinedBy, int screenType) {
        GreenRoomPagerFragment fragment = new GreenRoomPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MEETING_ID, meetingId);
        args.putSerializable(ARG_MODE, mode);
        args.putString(ARG_JOINED_BY, joinedBy);
        args.putInt(ARG_SCREEN_TYPE, screenType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In a meeting the chosen audio (with the number to call for call-me) goes back to it and the
     * green room closes.
     */
    private void onAudioChosen(MeetingAudioMode audioMode, String phoneNumber) {
        // The instanceof check is also false when the fragment has no activity, so a late click is
        // dropped.
        if (getActivity() instanceof MeetingsActivity) {
            ((MeetingsActivity) getActivity()).closeGreenRoom(audioMode, phoneNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.green_room_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.green_room_meeting_id)).setText(requireArguments().getString(ARG_MEETING_ID));
        view.findViewById(R.id.green_room_voip).setOnClickListener(v -> onAudioChosen(MeetingAudioMode.VOIP, null));
        view.findViewById(R.id.green_room_dial_in).setOnClickListener(v -> onAudioChosen(MeetingAudioMode.DIALIN, null));
        // Call-me calls the profile's mobile number unless the user types another.
        EditText number = view.findViewById(R.id.green_room_call_me_number);
        // Only prefills the field; the number sent is whatever it holds when call-me is pressed.
        number.setText(SettingManager.getInstance().getUserAccountConfig().getMobilePhoneNumber());
        view.findViewById(R.id.green_room_call_me).setOnClickListener(v -> {
            // An invalid number keeps the green room open and shows the error on the field instead
            // of choosing call-me.
            if (PhoneUtils.isPhoneNumber(number.getText().toString())) {
                onAudioChosen(MeetingAudioMode.CALLME, number.getText().toString());
            } else {
                number.setError(getString(R.string.kinvalidmobilenumberentered));
            }
        });
        // Like VoIP and dial-in, no audio is passed without a number.
        view.findViewById(R.id.green_room_no_audio).setOnClickListener(v -> onAudioChosen(MeetingAudioMode.NOVOICE, null));
    }
}
