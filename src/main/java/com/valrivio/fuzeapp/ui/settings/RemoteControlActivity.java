/*
 * Lets the user drive a meeting on another device through remote commands. A typed meeting ID is
 * validated and then sent as a join command. State updates arrive as JSON on the event bus, are
 * parsed into RemoteControlState and drawn by renderState, which swaps the ID-entry layout for the
 * control layout once a meeting ID is present. The mute, audio, video and exit buttons send
 * controller commands and update their own views at once, while remoteState holds the last state
 * received. The push subscription lasts from resume to pause, and the bus registration lasts from
 * create to destroy.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.FuzeMeetingsManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.meetings.RemoteControlEvent;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.ui.base.activities.PresenceAwareActivity;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.MeetingDialogs;
import com.valrivio.fuzeapp.ui.welcome.FtueUiUtils;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.FuzeToggleImageButton;
import com.valrivio.fuzeapp.util.DateStringsUtil;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public final class RemoteControlActivity extends PresenceAwareActivity {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag("RemoteControlActivity");

    @BindView(R.id.remote_meeting_enter_id_layout)
    LinearLayout mJoinMeetingLayout;
    @BindView(R.id.remote_meeting_control_layout)
    LinearLayout mControlViewLayout;
    @BindView(R.id.remote_meeting_id_edittext)
    FuzeEditText mInputID;
    @BindView(R.id.remote_meeting_next_button)
    FuzeButton mNextButton;
    @BindView(R.id.remote_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.remote_control_meetingId)
    FuzeTextView mMeetingIdTextView;
    @BindView(R.id.remote_control_name)
    FuzeTextView mMeetingNameTextView;
    @BindView(R.id.remote_control_timer)
    FuzeTextView mTimer;
    @BindView(R.id.remote_syncing_control_layout)
    LinearLayout mLoadingViewLayout;
    @BindView(R.id.remote_control_mute_layout)
    LinearLayout mMuteLayout;
    @BindView(R.id.remote_control_video_layout)
    LinearLayout mVideoLayout;
    @BindView(R.id.remote_control_mute_btn)
    FuzeToggleImageButton mMuteButton;
    @BindView(R.id.remote_control_audio_btn)
    FuzeToggleImageButton mAudioButton;
    @BindView(R.id.remote_control_video_btn)
    FuzeToggleImageButton mVideoButton;



    @BindView(R.id.remote_control_mute_text)
    FuzeTextView mMuteText;
    @BindView(R.id.remote_control_audio_text)
    FuzeTextView mAudioText;
    @BindView(R.id.remote_control_video_text)
    FuzeTextView mVideoText;

    /**
     * One static parser is shared by all instances for the pushed state JSON.
     */
    private static final Gson gson = new Gson();

    /**
     * Gson maps the payload's top-level "state" object into this field; a payload without it
     * leaves state null.
     */
    private class RemoteControlPayload {
        RemoteControlState state;
    }

    /**
     * Field names must match the JSON keys of the pushed state, because Gson maps them by name.
     * startTime is subtracted from System.currentTimeMillis, so it is read as epoch milliseconds,
     * and 0 means no start time.
     */
    private class RemoteControlState {
        String meetingId;
        String meetingName;
        int participantCount;
        long startTime;
        boolean muted;
        boolean audioOn;
        boolean videoOn;
    }

    /**
     * Starts empty, so every flag is false and meetingId is null until renderState stores a pushed
     * state that has a meeting ID. The button handlers branch on this value.
     */
    private RemoteControlState remoteState = new RemoteControlState();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_labs);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        mInputID.addTextChangedListener(new MeetingUtils.MeetingIdTextWatcher(mInputID));
        // The keyboard action does what the Next button does: a non-blank trimmed ID shows the
        // progress bar, disables Next and starts the join. Returning false for a blank ID leaves
        // the default editor action in place.
        mInputID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(mInputID.getText().toString().trim())) {
                    UiUtil.showView(mProgressBar);
                    FtueUiUtils.setNextButtonDisabled(mNextButton);
                    joinMeeting(mInputID.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Sets Next's initial enabled state from any text the field already holds, since the
        // text-changed binding fires only on later edits.
        onMeetingIDTextChanged(mInputID.getText().toString());

        // mutate gives this progress bar its own drawable state, so the grey tint does not spread
        // to other users of the same drawable.
        mProgressBar.getIndeterminateDrawable().mutate();
        mProgressBar.getIndeterminateDrawable().setColorFilter(ResourceUtils.getColor(this, R.color.grey3), PorterDuff.Mode.MULTIPLY);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies action_refresh, which onOptionsItemSelected handles as a
        // request for the current remote state.
        getMenuInflater().inflate(R.menu.logs_settings_menu, menu);
        return true;
    }

    @Override
    public final void onMAMDestroy() {
        super.onMAMDestroy();
        // Matches the bus registration made in onMAMCreate.
        BusProvider.getInstance().unregister(this);
    }

    @OnClick(R.id.remote_settings_layout)
    public final void onLayoutClicked(View view) {
        UiUtil.hideInputMethod(mInputID);
    }

    @OnTextChanged(value = R.id.remote_meeting_id_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public final void onMeetingIDTextChanged(CharSequence s) {
        String text = s.toString().trim();
        updateNextButtonState(text);
    }

    @OnClick(R.id.remote_meeting_next_button)
    public final void onNextClicked(View view) {
        String meetingID = mInputID.getText().toString().trim();
        if (!TextUtils.isEmpty(meetingID)) {
            UiUtil.showView(mProgressBar);
            FtueUiUtils.setNextButtonDisabled(mNextButton);
            joinMeeting(meetingID);

        }
    }

    /**
     * Next is enabled for any non-empty text; callers pass trimmed text, so whitespace alone keeps
     * it disabled.
     */
    private void updateNextButtonState(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            FtueUiUtils.setNextButtonDisabled(mNextButton);
        } else {
            FtueUiUtils.setNextButtonEnabled(mNextButton);
        }
    }

    /**
     * A blank meetingId brings back the entry layout and keyboard and leaves remoteState
     * unchanged. Otherwise the state becomes remoteState and the control layout is filled from it.
     */
    private void renderState(RemoteControlState state) {
        mLoadingViewLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(state.meetingId)) {
            UiUtil.showInputMethod(mInputID);
            mJoinMeetingLayout.setVisibility(View.VISIBLE);
            mControlViewLayout.setVisibility(View.GONE);
        } else {
            UiUtil.hideInputMethod(mInputID);
            remoteState = state;
            mControlViewLayout.setVisibility(View.VISIBLE);
            mJoinMeetingLayout.setVisibility(View.GONE);
            // The mute control is visible only while audio is on.
            mMuteLayout.setVisibility(state.audioOn ? View.VISIBLE : View.GONE);
            mMuteButton.setChecked(state.muted);
            mMuteText.setText(state.muted ? R.string.lkid_unmute : R.string.lkid_mute);
            mAudioButton.setChecked(state.audioOn);
            mAudioText.setText(state.audioOn ? "Disable Audio" : "Enable Audio");
            mVideoButton.setChecked(state.videoOn);
            mVideoText.setText(state.videoOn ? "Disable Video" : "Enable Video");
            mVideoLayout.setVisibility(View.VISIBLE);
            // For example, meetingId "123" with 4 participants shows as "123 (#" + the
            // participants label + ": 4)".
            mMeetingIdTextView.setText(state.meetingId + " (#" + getString(R.string.lkid_participants) + ": " + state.participantCount + ")");
            mMeetingNameTextView.setText(state.meetingName);

            // The timer is shown only for a non-zero start time, and it shows now minus startTime.
            // For example, a start 90000 ms ago passes 90000 to the formatter. This code sets the
            // timer only when a state is rendered.
            if (remoteState.startTime == 0) {
                mTimer.setVisibility(View.GONE);
            } else {
                mTimer.setVisibility(View.VISIBLE);
                mTimer.setText(DateStringsUtil.formatDurationFromTimestamp(System.currentTimeMillis() - remoteState.startTime) );
            }
            // Clearing the field and hiding the progress bar end the join flow started from the
            // entry layout.
            mInputID.setText("");
            UiUtil.hideView(mProgressBar);
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Subscribed on each resume and dropped again in onMAMPause, so the push subscription is
        // held only while the activity is resumed.
        FuzeManager.getInstance().getNotificationsManager().subscribeRemoteControlPush();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        FuzeManager.getInstance().getNotificationsManager().unsubscribeRemoteControlPush();
    }


    @Subscribe
    public void onRemoteControlEvent(final RemoteControlEvent remoteControlEvent) {
        // Any parse or render exception is logged and not rethrown; a payload with no state object
        // is ignored.
        try {
            RemoteControlPayload payload = gson.fromJson(remoteControlEvent.getRemoteControl(), RemoteControlPayload.class);
            if (payload.state != null) {
                renderState(payload.state);
            }
        } catch (Exception e) {
            logger.error(logTag, "[NGCHAT] [PUSH] Error in parser", e);
        }
    }

    /**
     * The ID is validated with its formatting stripped, and only a validated ID is sent as a
     * meetingJoin command. The progress bar then stays up until a rendered state hides it. On
     * failure, the progress bar is hidden, Next is re-enabled from the current text and an
     * invalid-meeting dialog is shown. The call is skipped when no meetings manager is available.
     */
    private void joinMeeting(final String meetingID) {
        if (FuzeManager.getInstance().getFuzeMeetingsManager() != null) {
            FuzeManager.getInstance().getFuzeMeetingsManager().validateMeetingId(this, MeetingUtils.getUnformattedMeetingId(meetingID), new FuzeMeetingsManager.MeetingValidationCallback() {
                @Override
                public void onMeetingValidation(boolean isValidated) {
                    if (isValidated) {
                        FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingJoin", MeetingUtils.getUnformattedMeetingId(meetingID), false);
                    }
                    else {
                        UiUtil.hideView(mProgressBar);
                        updateNextButtonState(mInputID.getText().toString().trim());
                        MeetingDialogs.showInvalidMeeting(RemoteControlActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Sends the command opposite to the last pushed muted flag and flips the button and label
     * locally. remoteState itself changes only when a new state is rendered.
     */
    @OnClick(R.id.remote_control_mute_btn)
    public void muteClicked() {
        if (remoteState.muted) {
            FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingUnmute", null, false);
            mMuteButton.setChecked(false);
            mMuteText.setText(R.string.lkid_mute);
        } else {
            FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingMute", null, false);
            mMuteButton.setChecked(true);
            mMuteText.setText(R.string.lkid_unmute);
        }
    }

    @OnClick(R.id.remote_control_audio_btn)
    public void audioClicked() {

        // Turning audio off also hides the mute control, the same rule renderState applies.
        if (remoteState.audioOn) {
            FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingAudioOff", null, false);
            mAudioButton.setChecked(false);
            mAudioText.setText("Enable Audio");
            mMuteLayout.setVisibility(View.GONE);
        } else {
            FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingAudioOn", null, false);
            mAudioButton.setChecked(true);
            mMuteLayout.setVisibility(View.VISIBLE);
            mAudioText.setText("Disable Audio");
        }
    }

    @OnClick(R.id.remote_control_video_btn)
    public void meetingVideoOn() {
        // As with mute and audio, the branch follows the last pushed videoOn value, not the
        // button's checked state.
        if (remoteState.videoOn) {
            FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingVideoOff", null, false);
            mVideoButton.setChecked(false);
            mVideoText.setText("Enable Video");
        } else {
            FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingVideoOn", null, false);
            mVideoButton.setChecked(true);
            mVideoText.setText("Disable Video");

        }

    }

    @OnClick(R.id.remote_control_exit_btn)
    public void meetingExit() {
        // Only the command is sent here; the screen changes only through a later pushed state.
        FuzeManager.getInstance().getNotificationsManager().sendControllerCommand("meetingExit", null, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {
            finish();
            return true;
        }
        case R.id.action_refresh:
            // Sends a get-state request; this code updates the screen only when a
            // RemoteControlEvent is received.
            FuzeManager.getInstance().getNotificationsManager().sendControllerGetState();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
