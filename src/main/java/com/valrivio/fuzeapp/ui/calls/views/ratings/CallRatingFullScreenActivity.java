/*
 * Full-screen call survey built on RatingFullScreenActivity. It uses two screens: first the user
 * picks issue types (audio, screenshare, video), then they see the matching checkbox lists and a
 * free-text box. State comes either from the saved bundle or from the launch intent. After that,
 * setupUI, setStarRating and setCheckboxes run in that order, and the three toggles are wired up.
 * saveRating sends the call feedback unless a dismissal came from the toast. setVisibility picks
 * which views show for the current screen.
 */
package com.valrivio.fuzeapp.ui.calls.views.ratings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.call.CallRatingsCached;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.ngchat.CallRatedEvent;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.chat.message.CallRating;
import com.valrivio.fuzeapp.domain.model.citadel.options.RatingCategory;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxFeedbackNotification;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.util.AppRatingUtils;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;

public class CallRatingFullScreenActivity extends RatingFullScreenActivity {
    /**
     * Where the survey was opened from, such as "toast" or "inline"; saveRating uses it to decide
     * whether a dismissal is recorded.
     */
    private String source;
    /**
     * Set from the "was.audio.ever.enabled" key when opening, restoring and saving state; all
     * three places must use the same key or the flag is lost.
     */
    private boolean wasVideoEverEnabled;

    /**
     * Passes "toast" as the source when launched from the star prompt.
     */
    public static void open(Context context, String callLogId, int rating, long callConnectedTime, String source, boolean wasVideoEverEnabled, boolean wasScreenshareEverEnabled) {
        Intent intent = new Intent(context, CallRatingFullScreenActivity.class);
        intent.putExtra("rating", rating);
        intent.putExtra("id", callLogId);
        intent.putExtra("call.connected.time", callConnectedTime);
        intent.putExtra("source", source);
        intent.putExtra("was.audio.ever.enabled", wasVideoEverEnabled);
        intent.putExtra("was.screenshare.ever.enabled", wasScreenshareEverEnabled);
        context.startActivity(intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        setContentView(R.layout.call_rating_activity);
        ButterKnife.bind(this);

        // A non-null bundle means the activity is being recreated, so it reads the saved fields
        // instead of the intent.
        if (savedInstanceState != null) {
            mCallConnectedTime = savedInstanceState.getLong("call.connected.time");
            source = savedInstanceState.getString("source");
            mAudioValues = savedInstanceState.getParcelableArrayList("audio.values");
            mVideoValues = savedInstanceState.getParcelableArrayList("video.values");
            mScreenshareValues = savedInstanceState.getParcelableArrayList("screenshare.values");
            mChosenIssueTypes = savedInstanceState.getBooleanArray("chosen.issue.types");
            mFirstScreen = savedInstanceState.getBoolean("first.screen");
            wasVideoEverEnabled = savedInstanceState.getBoolean("was.audio.ever.enabled");
            mWasScreenshareEverEnabled = savedInstanceState.getBoolean("was.screenshare.ever.enabled");
        } else {
            mCallConnectedTime = getIntent().getExtras().getLong("call.connected.time");
            source = getIntent().getExtras().getString("source");
            wasVideoEverEnabled = getIntent().getExtras().getBoolean("was.audio.ever.enabled");
            mWasScreenshareEverEnabled = getIntent().getExtras().getBoolean("was.screenshare.ever.enabled");
            // reset runs only on a fresh start, so recreation keeps the user's earlier choices.
            reset();
        }
        // setupUI receives the bundle and runs after the fields are filled, so it sees the
        // restored or fresh values.
        setupUI(savedInstanceState);

        setStarRating(mRating);

        setCheckboxes();

        // layout listeners; issue type indices: 0 audio, 1 screenshare, 2 video
        mLayoutAudio.setOnClickListener(v -> {
            // Each tap flips the issue flag and keeps the checkbox, the border and the Next state
            // in step with it.
            boolean newChecked = !mChosenIssueTypes[0];
            mCheckboxAudio.setChecked(newChecked);
            mChosenIssueTypes[0] = newChecked;
            mLayoutAudio.setBackground(getDrawable(newChecked ? R.drawable.selected_rectangle_border : R.drawable.unselected_rectangle_border));
            setNextState();
        });
        mLayoutScreenshare.setOnClickListener(v -> {
            boolean newChecked = !mChosenIssueTypes[1];
            mCheckboxScreenshare.setChecked(newChecked);
            mChosenIssueTypes[1] = newChecked;
            mLayoutScreenshare.setBackground(getDrawable(newChecked ? R.drawable.selected_rectangle_border : R.drawable.unselected_rectangle_border));
            setNextState();
        });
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
        outState.putLong("call.connected.time", mCallConnectedTime);
        outState.putString("source", source);
        outState.putBoolean("was.audio.ever.enabled", wasVideoEverEnabled);
        outState.putBoolean("was.screenshare.ever.enabled", mWasScreenshareEverEnabled);
        // Stores the current screenshare checkbox values under the same key the restore path
        // reads.
        outState.putSerializable("screenshare.values", mScreenshareCheckboxAdapter.getValues());
    }

    @Override
    protected void saveRating(final int selectedRating, String dismissed) {
        // For example, source "toast" with "dismissed" skips the cache, tracking and feedback,
        // while "inline" or any non-dismissal records it. Either way the finish below still runs.
        if (source.equals("inline") || !dismissed.equals("dismissed")) {
            CallRatingsCached.getInstance().addCallRating(new CallRating(mId, selectedRating, mCallConnectedTime));

            MixPanelEventsHelper.trackCallRating(dismissed, source, selectedRating, getSelectedCategories(), getAllCategories(), mFreeForm.getText().toString().trim(), Long.parseLong(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId()), mId, wasVideoEverEnabled, mWasScreenshareEverEnabled);
            // Without an id, analytics still gets the rating but the feedback service does not.
            if (mId != null)
                PostboxFeedbackNotification.getInstance().sendCallFeedbackData(new PostboxFeedbackNotification.FeedbackItem(dismissed, source, selectedRating, getSelectedCategories(), getAllCategories(), mFreeForm.getText().toString().trim(), wasVideoEverEnabled, mWasScreenshareEverEnabled, null, null, mId));

            BusProvider.getInstance().post(new CallRatedEvent());

            AppRatingUtils.onCallRatingSubmitted(selectedRating);
        }

        // A zero rating means the user left without rating, so no thank-you is shown.
        if (selectedRating != 0) {
            Toaster.successToast(getString(R.string.lkid_send_feedback_thank_you));
        }
        // Closes after 100 ms whether or not anything was recorded.
        ExecuteUtils.execInMainThread(this::finish, 100);
    }

    @Override
    protected final void setVisibility() {
        // First screen: issue-type toggles and a Next button.
        if (mFirstScreen) {
            // check surveys and show appropriate ones
            RatingCategory surveys = SettingManager.getInstance().getCitadelAccountConfig().getMeetingQualityRatingCategories()[mRating - 1];
            // The audio toggle depends only on audio surveys existing; screenshare and video also
            // need their "ever enabled" flag.
            if (surveys.getAudio() != null && surveys.getAudio().length > 0) {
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
        setToolbar(ResourceUtils.getString(R.string.rating_call_modal_title));
    }
}
