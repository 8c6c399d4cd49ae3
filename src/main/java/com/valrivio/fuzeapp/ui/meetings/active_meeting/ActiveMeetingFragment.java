package com.valrivio.fuzeapp.ui.meetings.active_meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.FuzeMeetingsManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.AttendeeDeletedEvent;
import com.valrivio.fuzeapp.data.bus.event.AttendeeUpdatedEvent;
import com.valrivio.fuzeapp.data.bus.event.meetings.MeetingBusEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.databinding.ActiveMeetingBinding;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.statusreporting.DexDualModeNotification;
import com.valrivio.fuzeapp.statusreporting.FireCallMeetingInterruptedNotification;
import com.valrivio.fuzeapp.statusreporting.ScreenShareNotification;
import com.valrivio.fuzeapp.ui.meetings.InviteContact;
import com.valrivio.fuzeapp.ui.meetings.MeetingInviteActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingRatingDialogActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.valrivio.fuzeapp.ui.meetings.PersistentNoteActivity;
import com.valrivio.fuzeapp.ui.meetings.RejoinMeetingActivity;
import com.valrivio.fuzeapp.ui.meetings.bus.ScreenSharerNameChanged;
import com.valrivio.fuzeapp.ui.meetings.roster.MeetingRosterController;
import com.valrivio.fuzeapp.ui.meetings.roster.MeetingRosterPagerAdapter;
import com.valrivio.fuzeapp.util.DeXUtils;
import com.valrivio.fuzemeeting.applayer.model.AudioModality;
import com.valrivio.fuzemeeting.applayer.model.Meeting;
import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting screen inside MeetingsActivity: joins the meeting through the applayer with the
 * chosen audio, shows it with its controls (mute, video, the roster beside it, leave, audio,
 * screen share, the shared note) and follows the applayer's events. Leaving finishes the activity, which exits the
 * meeting on the meetings service; the applayer leaves when this screen goes.
 */
public class ActiveMeetingFragment extends Fragment {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ActiveMeetingFragment.class);
    private static final int SCREEN_SHARE_REQUEST = 200;

    /**
     * Simple name of the activity the meeting screen was brought up from, or null.
     */
    public static String fromActivity;

    public enum FinishType {
        EXIT
    }

    private ActiveMeetingBinding binding;
    private MeetingRosterController rosterController;
    private MeetingObject meetingObject;
    private Meeting meeting;
    private IMeeting.JoinMode joinMode = IMeeting.JoinMode.JoinModeUnknown;
    private String phoneNumber;
    private boolean carMode;
    private boolean screenSharing;
    /** What the user used in this meeting, for its rating. */
    private boolean audioEverEnabled;
    private boolean videoEverEnabled;
    private boolean screenshareEverEnabled;

    public ActiveMeetingFragment() {
    }

    private MeetingsActivity getMeetingsActivity() {
        return getActivity() instanceof MeetingsActivity ? (MeetingsActivity) getActivity() : null;
    }

    /**
     * Joins the meeting through the applayer, leaving the one in progress: with audio only when
     * audio is true and the join mode is VoIP (dial-in and call-me bring the audio over the
     * phone), muted when the meeting object asks for it, with video when it asks for it.
     */
    public void joinMeeting(MeetingObject meetingObject, IMeeting.JoinMode joinMode, String phoneNumber,
                            boolean audio, boolean carMode, Object extra) {
        this.meetingObject = meetingObject;
        this.joinMode = joinMode;
        this.phoneNumber = phoneNumber;
        this.carMode = carMode;
        logger.info(logTag, "Joining meeting " + meetingObject.getMeetingId() + " with " + joinMode.name());
        // The applayer may have been signed out while the app was in the background.
        FuzeManager.getInstance().getFuzeMeetingsManager().setForegroundMode();
        meeting = FuzeManager.getInstance().getFuzeMeetingsManager().getMeetingsManager()
                .joinMeeting(meetingObject.getMeetingId(), joinMode, audio, meetingObject.getWithVideo());
        if (DeXUtils.isDualDeXMode()) {
            DexDualModeNotification.with(FuzeApplication.getContext()).show();
        }
        updateViews();
    }

    public boolean isInCarMode() {
        return carMode;
    }

    /** The audio chosen again in the green room. */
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
                phoneNumber = anonymousPhoneNumber != null ? anonymousPhoneNumber : phoneNumber;
                break;
            default:
                joinMode = IMeeting.JoinMode.JoinModeUnknown;
                break;
        }
        if (meeting != null) {
            AudioModality audio = meeting.getAudioModality();
            audio.connect(joinMode);
            audio.release();
        }
        updateViews();
    }

    /**
     * Back keeps the meeting running and puts the app in the background; its notification brings
     * it back.
     */
    public void onBackPressed() {
        if (binding != null && binding.meetingParticipantsDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.meetingParticipantsDrawerLayout.closeDrawer(GravityCompat.END);
        } else if (getActivity() != null) {
            getActivity().moveTaskToBack(true);
        }
    }

    /** Invites the people picked in the invite picker (MeetingsActivity.INVITE) to this meeting. */
    public void inviteContacts(ArrayList contacts) {
        logger.info(logTag, contacts.size() + " contacts picked to invite to " + getMeetingId());
        List<String> emails = new ArrayList<>();
        for (Object contact : contacts) {
            emails.add(((InviteContact) contact).getEmail());
        }
        NetworkManager.getInstance().getMeetingsUCService().invite(emails);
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
        if (meeting != null) {
            AudioModality audio = meeting.getAudioModality();
            audio.setMuted(!audio.isMuted());
            audio.release();
        }
        updateViews();
    }

    /** Starts or stops the user's camera; without a camera the user is told so. */
    private void toggleVideo() {
        if (meeting == null) {
            return;
        }
        if (meeting.getVideoModality().isCameraOn()) {
            meeting.getVideoModality().stopCamera();
        } else if (!meeting.getVideoModality().startCamera()) {
            Toast.makeText(requireContext(), R.string.meetings_no_camera, Toast.LENGTH_SHORT).show();
        }
        updateViews();
    }

    /** Asks the system to let the meeting capture the screen; sharing starts once allowed. */
    private void requestScreenShare() {
        MediaProjectionManager projection = (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projection.createScreenCaptureIntent(), SCREEN_SHARE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCREEN_SHARE_REQUEST && resultCode == Activity.RESULT_OK && meeting != null) {
            screenSharing = true;
            screenshareEverEnabled = true;
            ScreenShareNotification.with(requireContext(), meeting.getId().hashCode()).show();
            BusProvider.getInstance().post(new ScreenSharerNameChanged(meeting.getLocalAttendee().getName()));
            updateViews();
        }
    }

    public void stopScreenShare() {
        if (screenSharing) {
            screenSharing = false;
            ScreenShareNotification.clear();
            BusProvider.getInstance().post(new ScreenSharerNameChanged(null));
        }
        updateViews();
    }

    /** The meeting's notification on a DeX desktop brings the meeting to the front. */
    public void showDexMode() {
        MeetingsActivity.bringMeetingsActivityToForeground(requireActivity());
    }

    /** Leaving while sharing the screen stops the sharing first; the user is then asked to rate the meeting. */
    private void leave() {
        stopScreenShare();
        MeetingRatingDialogActivity.open(requireContext(), getMeetingId(), meetingObject.getInstanceId(),
                audioEverEnabled, videoEverEnabled, screenshareEverEnabled);
        requireActivity().finish();
    }

    /** The meeting's shared note (its id is the meeting's); presenters may edit it. */
    private void openNotes() {
        boolean presenter = false;
        for (MeetingAttendee attendee : FuzeManager.getInstance().getFuzeMeetingsManager().getAttendees()) {
            presenter |= attendee.isSelf() && FuzeMeetingsManager.isPromoted(attendee);
        }
        Intent intent = new Intent(requireActivity(), PersistentNoteActivity.class);
        intent.putExtra("noteId", getMeetingId());
        intent.putExtra("canEdit", presenter);
        requireActivity().startActivityForResult(intent, PersistentNoteActivity.FETCH_NOTE_REQUEST);
    }

    private void openRoster() {
        binding.meetingParticipantsDrawerLayout.openDrawer(GravityCompat.END);
    }

    private String getMeetingId() {
        return meetingObject != null ? meetingObject.getMeetingId() : null;
    }

    @Subscribe
    public void onMeetingBusEvent(MeetingBusEvent event) {
        if (meeting == null || !meeting.getId().equals(event.getMeetingId())) {
            return;
        }
        if (event.getType() == MeetingBusEvent.Type.ENDED && meeting.getEndReason() != IMeeting.EndReason.EndReasonLeft) {
            onMeetingEnded(meeting.getEndReason());
        }
        updateViews();
    }

    /**
     * The meeting ended without the user leaving: a meeting that does not exist says so; one that
     * dropped asks to join again; one that ended tells the user; by a notification when the screen
     * is not in front.
     */
    private void onMeetingEnded(IMeeting.EndReason reason) {
        logger.info(logTag, "Meeting " + getMeetingId() + " ended: " + reason);
        stopScreenShare();
        if (reason == IMeeting.EndReason.EndReasonNotFound) {
            Toast.makeText(FuzeApplication.getContext(), R.string.meetings_not_found, Toast.LENGTH_LONG).show();
        } else if (isResumed() && reason == IMeeting.EndReason.EndReasonConnectionLost) {
            RejoinMeetingActivity.open(FuzeApplication.getContext(), getMeetingId());
        } else if (isResumed()) {
            Toast.makeText(FuzeApplication.getContext(), R.string.meetings_ended, Toast.LENGTH_LONG).show();
        } else {
            FireCallMeetingInterruptedNotification.with(FuzeApplication.getContext()).show();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe
    public void onAttendeeUpdated(AttendeeUpdatedEvent event) {
        updateViews();
    }

    @Subscribe
    public void onAttendeeDeleted(AttendeeDeletedEvent event) {
        updateViews();
    }

    /**
     * Shows the meeting's state: its name, the number of participants and raised hands, the
     * controls for the audio and video the user has, and what the user should know (connecting,
     * muted, no audio, dial-in or call-me).
     */
    private void updateViews() {
        if (meeting == null) {
            return;
        }
        AudioModality audio = meeting.getAudioModality();
        boolean audioConnected = audio.getState() == IAudioModality.AudioStates.AudioStateConnected;
        boolean muted = audio.isMuted();
        audio.release();
        audioEverEnabled |= audioConnected;
        videoEverEnabled |= meeting.getVideoModality().isCameraOn();
        MeetingsActivity activity = getMeetingsActivity();
        if (activity != null) {
            activity.updateMeetingService(muted, audioConnected);
        }
        if (binding == null) {
            return;
        }
        boolean connected = meeting.getState() == IMeeting.MeetingState.MeetingStateConnected;
        binding.titleLayout.meetingTitle.setText(connected || meetingObject.getMeetingName() == null
                ? meeting.getName() : meetingObject.getMeetingName());
        int raisedHands = 0;
        ArrayList<MeetingAttendee> attendees = new ArrayList<>(FuzeManager.getInstance().getFuzeMeetingsManager().getAttendees());
        for (MeetingAttendee attendee : attendees) {
            raisedHands += attendee.getFlagRaised() ? 1 : 0;
        }
        binding.titleLayout.participantsHeaderTitle.setText(getString(R.string.meetings_participants_count, attendees.size()));
        binding.titleLayout.flagCount.setText(String.valueOf(raisedHands));
        binding.titleLayout.flagRaised.setVisibility(raisedHands > 0 ? View.VISIBLE : View.GONE);
        binding.titleLayout.flagCount.setVisibility(raisedHands > 0 ? View.VISIBLE : View.GONE);

        binding.bottomFloatingButtonLayout.muteButton.setEnabled(audioConnected);
        binding.bottomFloatingButtonLayout.muteButton.setText(muted ? R.string.meetings_unmute : R.string.meetings_mute);
        binding.bottomFloatingButtonLayout.videoButton.setEnabled(connected);
        binding.bottomFloatingButtonLayout.videoButton.setText(meeting.getVideoModality().isCameraOn()
                ? R.string.meetings_stop_video : R.string.meetings_start_video);
        binding.rightFloatingButtonLayout.shareButton.setText(screenSharing ? R.string.meetings_stop_sharing : R.string.meetings_share_screen);
        binding.screenshareView.setVisibility(screenSharing ? View.VISIBLE : View.GONE);

        TextView alert = binding.alertsFrame.findViewById(R.id.meeting_alert);
        if (!connected) {
            alert.setText(R.string.meetings_connecting);
        } else if (joinMode == IMeeting.JoinMode.JoinModeDialIn) {
            alert.setText(R.string.meetings_dial_in);
        } else if (joinMode == IMeeting.JoinMode.JoinModeCallMe) {
            alert.setText(getString(R.string.meetings_call_me, phoneNumber));
        } else if (!audioConnected) {
            alert.setText(R.string.meetings_no_audio);
        } else {
            alert.setText(muted ? getString(R.string.meetings_you_are_muted) : "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActiveMeetingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rosterController = new MeetingRosterController(view, getChildFragmentManager());
        binding.viewPagerDrawer.setAdapter(new MeetingRosterPagerAdapter(getChildFragmentManager(),
                FuzeManager.getInstance().getFuzeMeetingsManager().getAttendees(), rosterController));
        binding.tabLayoutDrawer.setupWithViewPager(binding.viewPagerDrawer);
        binding.titleLayout.hamburgerButton.setVisibility(View.GONE);
        binding.titleLayout.recordingFlipper.setVisibility(View.GONE);
        binding.titleLayout.activeMeetingMeetingMenuLayout.setVisibility(View.GONE);
        binding.titleLayout.backButton.setOnClickListener(v -> onBackPressed());
        binding.titleLayout.rosterExpandButton.setOnClickListener(v -> openRoster());
        binding.bottomFloatingButtonLayout.participantsButton.setOnClickListener(v -> openRoster());
        binding.bottomFloatingButtonLayout.muteButton.setOnClickListener(v -> toggleMute());
        binding.bottomFloatingButtonLayout.videoButton.setOnClickListener(v -> toggleVideo());
        binding.bottomFloatingButtonLayout.leaveButton.setOnClickListener(v -> leave());
        binding.rightFloatingButtonLayout.audioButton.setOnClickListener(v -> getMeetingsActivity().showGreenRoom(0));
        binding.rightFloatingButtonLayout.shareButton.setOnClickListener(v -> {
            if (screenSharing) {
                stopScreenShare();
            } else {
                requestScreenShare();
            }
        });
        binding.stopSharingBtn.setOnClickListener(v -> stopScreenShare());
        binding.rightFloatingButtonLayout.notesButton.setOnClickListener(v -> openNotes());
        binding.rightFloatingButtonLayout.inviteButton.setOnClickListener(v -> requireActivity()
                .startActivityForResult(new Intent(requireContext(), MeetingInviteActivity.class), MeetingsActivity.INVITE));
        if (meetingObject != null) {
            MeetingsActivity activity = getMeetingsActivity();
            if (activity != null) {
                activity.startMeetingService(meetingObject.getMeetingId());
            }
        }
        BusProvider.getInstance().register(this);
        updateViews();
        // A meeting that ended before this screen listened (e.g. it does not exist) ends it now.
        if (meeting != null && meeting.getState() == IMeeting.MeetingState.MeetingStateEnded
                && meeting.getEndReason() != IMeeting.EndReason.EndReasonLeft) {
            onMeetingEnded(meeting.getEndReason());
        }
    }

    /** The proximity sensor blanks the meeting while the phone is held to the ear (MeetingsActivity). */
    @Override
    public void onResume() {
        super.onResume();
        SensorManager sensors = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null && getMeetingsActivity() != null) {
            sensors.registerListener(getMeetingsActivity(), proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        if (getMeetingsActivity() != null) {
            ((SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(getMeetingsActivity());
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        binding = null;
        super.onDestroyView();
    }

    /** The applayer leaves the meeting when the screen closes for good (not when it is recreated). */
    @Override
    public void onDestroy() {
        if (meeting != null && getActivity() != null && getActivity().isFinishing()) {
            meeting.leave();
            DexDualModeNotification.clear();
        }
        super.onDestroy();
    }
}
