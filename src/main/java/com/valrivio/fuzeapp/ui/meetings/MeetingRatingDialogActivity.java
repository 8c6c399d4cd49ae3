/*
 * Shows a dialog-style screen that asks the user to rate a finished meeting with stars. open()
 * puts the meeting id, the latest instance and three media flags into the intent, and onMAMCreate
 * reads them back and sets up a horizontal row of stars. When a star is clicked, the rating either
 * goes to a full-screen rating screen or is recorded here straight away. Closing with back or the
 * cross records a "dismissed" event with rating 0, both in analytics and in the postbox feedback
 * channel.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxFeedbackNotification;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.ui.calls.views.ratings.MeetingRatingFullScreenActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.StarRatingAdapter;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;
import com.microsoft.intune.mam.client.app.MAMActivity;

import java.util.Collections;

public class MeetingRatingDialogActivity extends MAMActivity implements StarRatingAdapter.Callback{

    /**
     * The star row is assigned by view binding during onMAMCreate, so it is null until
     * ButterKnife.bind has run.
     */
    @BindView(R.id.unselected_star_rating) RecyclerView mUnselectedRecyclerView;

    private String meetingId;
    private String mostRecentInstance;
    private boolean wasAudioEverEnabled = false;
    private boolean wasVideoEverEnabled = false;
    private boolean wasScreenshareEverEnabled = false;
    /**
     * Stays 0 until a star is clicked; dismissals send a literal 0 instead of reading this field.
     */
    private int rating = 0;
    private StarRatingAdapter adapter;

    private void setupRatingAdapter() {
        // The activity is passed in twice, and since it implements StarRatingAdapter.Callback,
        // star clicks come back to onStarRatingClicked.
        adapter = new StarRatingAdapter(this, this, null,0, 0);
        mUnselectedRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the stars out side by side in one row instead of stacking
        // them.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUnselectedRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Changes only the adapter's display; callers must store the rating field themselves, as
     * onStarRatingClicked does.
     */
    private void setRating(int pos) {
        adapter.setRating(pos);
    }

    /**
     * Returns without starting anything when the global setting disables surveys, so callers need
     * no check of their own. The extra keys below must match the ones read in onMAMCreate.
     */
    public static void open(final Context context,
                            String meetingId,
                            String mostRecentInstance,
                            boolean wasAudioEverEnabled,
                            boolean wasVideoEverEnabled,
                            boolean wasScreenshareEverEnabled) {
        // Check global settings to determine if we should show surveys
        if (SettingManager.getInstance().getGlobalSettings().shouldDisableCallAndMeetingSurveys()) {
            return;
        }

        final Intent intent = new Intent(context, MeetingRatingDialogActivity.class);
        intent.putExtra("meeting.id", meetingId);
        intent.putExtra("most.recent.instance", mostRecentInstance);
        intent.putExtra("was.audio.ever.enabled", wasAudioEverEnabled);
        intent.putExtra("was.video.ever.enabled", wasVideoEverEnabled);
        intent.putExtra("was.screenshare.ever.enabled", wasScreenshareEverEnabled);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a dismissal, reported the same way as onCrossClick, and then the default
        // back handling closes the screen.
        MixPanelEventsHelper.trackMeetingRating("dismissed",
                0, null, null, "", this.meetingId, this.mostRecentInstance);
        PostboxFeedbackNotification.getInstance().sendMeetingFeedbackData(
                new PostboxFeedbackNotification.FeedbackItem("dismissed",
                        "toast",
                        0,
                        Collections.emptyList(),
                        Collections.emptyList(),
                        "",
                        this.wasVideoEverEnabled,
                        this.wasScreenshareEverEnabled,
                        this.meetingId,
                        this.mostRecentInstance,
                        null)
        );
        super.onBackPressed();
    }

    @OnClick(R.id.cross)
    public void onCrossClick() {
        // The cross sends the same "dismissed" reports as back, with rating 0, empty lists and an
        // empty string, and then calls finish() directly.
        MixPanelEventsHelper.trackMeetingRating("dismissed",
                0, null, null, "", this.meetingId, this.mostRecentInstance);
        PostboxFeedbackNotification.getInstance().sendMeetingFeedbackData(
                new PostboxFeedbackNotification.FeedbackItem("dismissed",
                        "toast",
                        0,
                        Collections.emptyList(),
                        Collections.emptyList(),
                        "",
                        this.wasVideoEverEnabled,
                        this.wasScreenshareEverEnabled,
                        this.meetingId,
                        this.mostRecentInstance,
                        null)
        );
        finish();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // A tap outside the dialog finishes it without going through onBackPressed or
        // onCrossClick, so that path sends no dismissal report.
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before setContentView; called after it,
        // this throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_dialog_activity);
        ButterKnife.bind(this);

        // Extras are read without a null check, so the activity relies on being started through
        // open(); a missing boolean reads as false.
        meetingId = getIntent().getExtras().getString("meeting.id");
        mostRecentInstance = getIntent().getExtras().getString("most.recent.instance");
        wasAudioEverEnabled = getIntent().getExtras().getBoolean("was.audio.ever.enabled");
        wasVideoEverEnabled = getIntent().getExtras().getBoolean("was.video.ever.enabled");
        wasScreenshareEverEnabled = getIntent().getExtras().getBoolean("was.screenshare.ever.enabled");

        setupRatingAdapter();
    }

    @Override
    public void onStarRatingClicked(String messageId, int rating, long timestamp) {
        // Both branches below end with the delayed finish, so this dialog also closes when the
        // full-screen rating screen is opened.
        this.rating = rating;
        setRating(rating);
        // Only audio or screen share qualify for the detailed screen. Example: rating 2 with
        // categories, but only video ever enabled, takes the else branch, which shows a thank-you
        // toast and sends "starred".
        if (MeetingUtils.doCategoriesExistForRating(rating) && (wasAudioEverEnabled || wasScreenshareEverEnabled)) {
            MeetingRatingFullScreenActivity.open(this,
                    meetingId,
                    this.rating,
                    mostRecentInstance,
                    wasAudioEverEnabled,
                    wasVideoEverEnabled,
                    wasScreenshareEverEnabled);
        } else {
            MixPanelEventsHelper.trackMeetingRating("starred",
                    this.rating, null, null, "", this.meetingId, this.mostRecentInstance);
            Toaster.successToast(getString(R.string.lkid_send_feedback_thank_you));
            PostboxFeedbackNotification.getInstance().sendMeetingFeedbackData(
                    new PostboxFeedbackNotification.FeedbackItem("starred",
                            "toast",
                            this.rating,
                            Collections.emptyList(),
                            Collections.emptyList(),
                            "",
                            this.wasVideoEverEnabled,
                            this.wasScreenshareEverEnabled,
                            this.meetingId,
                            this.mostRecentInstance,
                            null)
            );
        }
        // Close the dialog after a short delay.
        ExecuteUtils.execInMainThread(this::finish, 100);
    }
}
