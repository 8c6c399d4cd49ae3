package com.valrivio.fuzeapp.ui.meetings.active_meeting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;

import java.util.ArrayList;

/**
 * The meeting screen inside MeetingsActivity: the meeting joined, how its audio is connected and
 * whether it is muted. Leaving finishes the activity, which exits the meeting.
 */
public class ActiveMeetingFragment extends Fragment {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ActiveMeetingFragment.class);

    /**
     * Simple name of the activity the meeting screen was brought up from, or null.
     */
    public static String fromActivity;

    public enum FinishType {
        EXIT
    }

    private MeetingObject meetingObject;
    private IMeeting.JoinMode joinMode = IMeeting.JoinMode.JoinModeUnknown;
    private String phoneNumber;
    private boolean audioMuted;
    private boolean carMode;
    private boolean screenSharing;

    public ActiveMeetingFragment() {
    }

    private MeetingsActivity getMeetingsActivity() {
        return getActivity() instanceof MeetingsActivity ? (MeetingsActivity) getActivity() : null;
    }

    /**
     * Takes the meeting to show and how to join it. The last argument is not used yet.
     */
    public void joinMeeting(MeetingObject meetingObject, IMeeting.JoinMode joinMode, String phoneNumber,
                            boolean audio, boolean carMode, Object extra) {
        this.meetingObject = meetingObject;
        this.joinMode = joinMode;
        this.phoneNumber = phoneNumber;
        this.audioMuted = !audio || meetingObject.getStartAudioMuted();
        this.carMode = carMode;
        logger.info(logTag, "Joining meeting " + meetingObject.getMeetingId() + " with " + joinMode.name());
        updateViews();
    }

    public boolean isInCarMode() {
        return carMode;
    }

    public void onMeetingAudioChanged(MeetingAudioMode audioMode, String anonymousPhoneNumber) {
        switch (audioMode) {
            case VOIP:
            case NONE:
                joinMode = IMeeting.JoinMode.JoinModeVoip;
                break;
            case DIALIN:
                joinMode = IMeeting.JoinMode.JoinModeDialIn;
                break;
            case CALLME:
                joinMode = IMeeting.JoinMode.JoinModeCallMe;
                phoneNumber = anonymousPhoneNumber;
                break;
            default:
                joinMode = IMeeting.JoinMode.JoinModeUnknown;
                break;
        }
        updateViews();
    }

    /**
     * Back keeps the meeting running and puts the app in the background; its notification brings
     * it back.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().moveTaskToBack(true);
        }
    }

    public void inviteContacts(ArrayList contacts) {
        logger.info(logTag, contacts.size() + " contacts picked to invite to " + getMeetingId());
    }

    /**
     * Leaves this meeting and, for EXIT, switches the activity to the meeting it has stored as the
     * switch target.
     */
    public void finishAndStartMeeting(String meetingId, FinishType finishType) {
        MeetingsController.exitActiveMeeting();
        MeetingsActivity activity = getMeetingsActivity();
        if (activity == null) {
            return;
        }
        if (finishType == FinishType.EXIT && meetingId != null) {
            String instanceId = activity.getSwitchInstanceId();
            String joinedBy = activity.getSwitchJoinedBy();
            activity.clearSwitchMeetingSetters();
            activity.switchToMeeting(meetingId, instanceId, joinedBy);
        } else {
            activity.finish();
        }
    }

    public void toggleMute() {
        audioMuted = !audioMuted;
        updateViews();
    }

    public void stopScreenShare() {
        screenSharing = false;
        updateViews();
    }

    public void showDexMode() {
        logger.info(logTag, "Dual screen mode requested for " + getMeetingId());
    }

    private String getMeetingId() {
        return meetingObject != null ? meetingObject.getMeetingId() : null;
    }

    private void updateViews() {
        MeetingsActivity activity = getMeetingsActivity();
        if (activity != null) {
            activity.updateMeetingService(audioMuted, screenSharing);
        }
        View view = getView();
        if (view == null || meetingObject == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.active_meeting_id)).setText(meetingObject.getMeetingId());
        ((TextView) view.findViewById(R.id.active_meeting_mute)).setText(audioMuted ? R.string.meetings_unmute : R.string.meetings_mute);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.active_meeting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.active_meeting_mute).setOnClickListener(v -> toggleMute());
        view.findViewById(R.id.active_meeting_leave).setOnClickListener(v -> requireActivity().finish());
        if (meetingObject != null) {
            MeetingsActivity activity = getMeetingsActivity();
            if (activity != null) {
                activity.startMeetingService(meetingObject.getMeetingId());
            }
        }
        updateViews();
    }
}
