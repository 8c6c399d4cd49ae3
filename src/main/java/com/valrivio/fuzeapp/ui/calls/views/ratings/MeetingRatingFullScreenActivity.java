/*
 * Full-screen meeting survey using the same two-screen flow as the call survey: the user picks
 * issue types, then sees the matching checkbox lists and free text. Meeting-specific fields (the
 * instance id and the audio, video and screenshare flags) come from the saved bundle when
 * recreated, or from the intent with reset() on a fresh start. Unlike the call survey, saveRating
 * always tracks and sends the result, dismissals included. It then closes the screen after a short
 * delay.
 */
package com.valrivio.fuzeapp.ui.calls.views.ratings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.citadel.options.RatingCategory;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxFeedbackNotification;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;

public class MeetingRatingFullScreenActivity extends RatingFullScreenActivity {
    /**
     * Sent next to the rating id in both tracking and feedback so the result is tied to one
     * meeting instance.
     */
    private String instanceId;
    private boolean wasAudioEverEnabled;
    private boolean wasVideoEverEnabled;

    /**
     * The rating id travels as "id", which the base class is expected to read into mId.
     */
    public static void open(Context context, String ratingId, int rating, String instanceId, boolean wasAudioEverEnabled, boolean wasVideoEverEnabled, boolean wasScreenshareEverEnabled) {
        Intent intent = new Intent(context, MeetingRatingFullScreenActivity.class);
        intent.putExtra("rating", rating);
        intent.putExtra("id", ratingId);
        intent.putExtra("instance.id", instanceId);
        intent.putExtra("was.audio.ever.enabled", wasAudioEverEnabled);
        intent.putExtra("was.video.ever.enabled", wasVideoEverEnabled);
        intent.putExtra("was.screenshare.ever.enabled", wasScreenshareEverEnabled);
        context.startActivity(intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        setContentView(R.layout.meeting_rating_activity);
        ButterKnife.bind(this);

        // Recreation reads the saved fields; a fresh start reads the intent and calls reset.
        if (savedInstanceState != null) {
            instanceId = savedInstanceState.getString("instance.id");
            mAudioValues = savedInstanceState.getParcelableArrayList("audio.values");
            mScreenshareValues = savedInstanceState.getParcelableArrayList("screenshare.values");
            mVideoValues = savedInstanceState.getParcelableArrayList("video.values");
            mChosenIssueTypes = savedInstanceState.getBooleanArray("chosen.issue.types");
            mFirstScreen = savedInstanceState.getBoolean("first.screen");
            wasAudioEverEnabled = savedInstanceState.getBoolean("was.audio.ever.enabled");
            wasVideoEverEnabled = savedInstanceState.getBoolean("was.video.ever.enabled");
            mWasScreenshareEverEnabled = savedInstanceState.getBoolean("was.screenshare.ever.enabled");
        } else {
            instanceId = getIntent().getExtras().getString("instance.id");
            wasAudioEverEnabled = getIntent().getExtras().getBoolean("was.audio.ever.enabled");
            wasVideoEverEnabled = getIntent().getExtras().getBoolean("was.video.ever.enabled");
            mWasScreenshareEverEnabled = getIntent().getExtras().getBoolean("was.screenshare.ever.enabled");
            reset();
        }
        // setupUI receives the bundle and runs after the fields are filled, so it sees the
        // restored or fresh values.
        setupUI(savedInstanceState);

        setStarRating(mRating);

        setCheckboxes();

        // layout listeners; issue type indices: 0 audio, 1 screenshare, 2 video
        mLayoutAudio.setOnClickListener(this::onAudioLayoutClicked);
        mLayoutScreenshare.setOnClickListener(this::onScreenshareLayoutClicked);
        mLayoutVideo.setOnClickListener(v -> {
            boolean newChecked = !mChosenIssueTypes[2];
            mCheckboxVideo.setChecked(newChecked);
            mChosenIssueTypes[2] = newChecked;
            mLayoutVideo.setBackground(getDrawable(newChecked ? R.drawable.selected_rectangle_border : R.drawable.unselected_rectangle_border));
            setNextState();
        });

        // Sets the Next state to match whatever flags were restored or reset.
        setNextState();
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        outState.putString("instance.id", instanceId);
        outState.putBoolean("was.audio.ever.enabled", wasAudioEverEnabled);
        outState.putBoolean("was.video.ever.enabled", wasVideoEverEnabled);
        outState.putBoolean("was.screenshare.ever.enabled", mWasScreenshareEverEnabled);
        // Stores the current screenshare checkbox values under the same key the restore path
        // reads.
        outState.putSerializable("screenshare.values", mScreenshareCheckboxAdapter.getValues());
    }

    @Override
    protected void saveRating(int selectedRating, String dismissed) {
        // Runs for every outcome, including "dismissed", with no source check like the call survey
        // has.
        MixPanelEventsHelper.trackMeetingRating(dismissed, selectedRating, getSelectedCategories(), getAllCategories(), mFreeForm.getText().toString().trim(), mId, instanceId);
        // The feedback item is sent with source "toast" and takes the meeting id and instance id,
        // leaving the call log id null; the call survey fills only the last slot.
        PostboxFeedbackNotification.getInstance().sendMeetingFeedbackData(new PostboxFeedbackNotification.FeedbackItem(dismissed, "toast", selectedRating, getSelectedCategories(), getAllCategories(), mFreeForm.getText().toString().trim(), wasVideoEverEnabled, mWasScreenshareEverEnabled, mId, instanceId, null));
        // A zero rating means the user left without rating, so no thank-you is shown.
        if (selectedRating != 0) {
            Toaster.successToast(getString(R.string.lkid_send_feedback_thank_you));
        }
        // Closes after 100 ms once the feedback has been handed off.
        ExecuteUtils.execInMainThread(this::finish, 100);
    }

    @Override
    protected final void setVisibility() {
        // First screen: issue-type toggles and a Next button.
        if (mFirstScreen) {
            // check surveys and show appropriate ones
            RatingCategory surveys = SettingManager.getInstance().getCitadelAccountConfig().getMeetingQualityRatingCategories()[mRating - 1];
            // Unlike the call survey, audio is also gated on whether audio was ever enabled in the
            // meeting.
            if (wasAudioEverEnabled && surveys.getAudio() != null && surveys.getAudio().length > 0) {
                UiUtil.showView(mLayoutAudio);
            }
            if (mWasScreenshareEverEnabled && surveys.getSs() != null && surveys.getSs().length > 0) {
                UiUtil.showView(mLayoutScreenshare);
            }
            if (wasVideoEverEnabled && surveys.getVideo() != null && surveys.getVideo().length > 0) {
                UiUtil.showView(mLayoutVideo);
            }
            mButtonSubmit.setText(R.string.lkid_next);

            // hide your feedback
            UiUtil.hideView(mFreeForm, mLayoutFreeFormCounter, mAudioText, mAudioCheckboxRecyclerView, mScreenshareText, mScreenshareCheckboxRecyclerView, mVideoText, mVideoCheckboxRecyclerView);

            // show issue types
            UiUtil.showView(mIssueTypesLayout);
        } else {
            mButtonSubmit.setText(R.string.lkid_submit);
            UiUtil.hideView(mIssueTypesLayout);
            UiUtil.showView(mFreeForm, mLayoutFreeFormCounter);
            if (mChosenIssueTypes[0]) {
                UiUtil.showView(mAudioText, mAudioCheckboxRecyclerView);
            }
            if (mChosenIssueTypes[1]) {
                UiUtil.showView(mScreenshareText, mScreenshareCheckboxRecyclerView);
            }
            if (mChosenIssueTypes[2]) {
                UiUtil.showView(mVideoText, mVideoCheckboxRecyclerView);
            }
        }
        // Sets the toolbar title on both screens.
        setToolbar(ResourceUtils.getString(R.string.rate_your_meeting));
    }

    private void onAudioLayoutClicked(View v) {
        // Index 0 is audio: flip it, sync the checkbox and border, then refresh the Next state.
        boolean newChecked = !mChosenIssueTypes[0];
        mCheckboxAudio.setChecked(newChecked);
        mChosenIssueTypes[0] = newChecked;
        mLayoutAudio.setBackground(getDrawable(newChecked ? R.drawable.selected_rectangle_border : R.drawable.unselected_rectangle_border));
        setNextState();
    }

    private void onScreenshareLayoutClicked(View v) {
        // Index 1 is screenshare, handled the same way as audio.
        boolean newChecked = !mChosenIssueTypes[1];
        mCheckboxScreenshare.setChecked(newChecked);
        mChosenIssueTypes[1] = newChecked;
        mLayoutScreenshare.setBackground(getDrawable(newChecked ? R.drawable.selected_rectangle_border : R.drawable.unselected_rectangle_border));
        setNextState();
    }

}
